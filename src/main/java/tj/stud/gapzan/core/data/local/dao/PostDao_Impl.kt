/*
 * Implements the PostDao queries on a Room database for posts and for their likes, bookmarks and
 * comments. Writes go through four insert adapters built once in the constructor. Each adapter
 * holds an INSERT OR REPLACE statement and a bind step that maps entity fields to positional
 * parameters. Reads prepare SQL on the supplied connection, bind arguments, step through rows and
 * rebuild entities column by column. Every call runs inside performSuspending on the shared
 * database, with reads marked read-only and writes wrapped in a transaction, and every statement a
 * method prepares itself is closed in a finally block.
 */
package tj.stud.gapzan.core.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import tj.stud.gapzan.core.data.local.entity.CommentEntity
import tj.stud.gapzan.core.data.local.entity.PostBookmarkEntity
import tj.stud.gapzan.core.data.local.entity.PostEntity
import tj.stud.gapzan.core.data.local.entity.PostLikeEntity

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class PostDao_Impl(
  __db: RoomDatabase,
) : PostDao {
  /**
   * Database handed to every performSuspending call; it supplies the connection that each block
   * prepares its statements on.
   */
  private val __db: RoomDatabase

  /**
   * Reused by every upsert: the statement text comes from createQuery and the parameter values
   * from bind, so a call only binds and executes.
   */
  private val __insertAdapterOfPostEntity: EntityInsertAdapter<PostEntity>

  private val __insertAdapterOfPostLikeEntity: EntityInsertAdapter<PostLikeEntity>

  private val __insertAdapterOfPostBookmarkEntity: EntityInsertAdapter<PostBookmarkEntity>

  /**
   * Used only by insertComment; like the other three adapters it is created once in init and kept
   * for the life of this object.
   */
  private val __insertAdapterOfCommentEntity: EntityInsertAdapter<CommentEntity>
  /**
   * The column lists below must name the real table columns, and each bind index must match the
   * column's position in its list, or rows are written into the wrong columns.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfPostEntity = object : EntityInsertAdapter<PostEntity>() {
      // When a row clashes with an existing one on a primary or unique key, SQLite deletes the old
      // row and inserts this one, so every column is overwritten, likeCount and commentCount
      // included.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `posts` (`id`,`authorId`,`authorDisplayName`,`authorPhotoUrl`,`content`,`imageUrl`,`likeCount`,`commentCount`,`hashtags`,`scienceEligible`,`ratingMilestonesCredited`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PostEntity) {
        // Indexes are 1-based and follow the column list above: id is 1 and createdAt is 12.
        // Moving a column in the list means moving its bind index as well.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.authorId)
        statement.bindText(3, entity.authorDisplayName)
        val _tmpAuthorPhotoUrl: String? = entity.authorPhotoUrl
        // A nullable field binds SQL NULL explicitly, because bindText takes only a non-null
        // String.
        if (_tmpAuthorPhotoUrl == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpAuthorPhotoUrl)
        }
        statement.bindText(5, entity.content)
        val _tmpImageUrl: String? = entity.imageUrl
        if (_tmpImageUrl == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpImageUrl)
        }
        statement.bindLong(7, entity.likeCount.toLong())
        statement.bindLong(8, entity.commentCount.toLong())
        statement.bindText(9, entity.hashtags)
        // Stored as an integer flag: true becomes 1 and false becomes 0. The readers turn any
        // non-zero value back into true.
        val _tmp: Int = if (entity.scienceEligible) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        // Int counters widen to Long for bindLong. The readers narrow them with toInt, which
        // returns any value that started as an Int unchanged.
        statement.bindLong(11, entity.ratingMilestonesCredited.toLong())
        statement.bindLong(12, entity.createdAt)
      }
    }
    this.__insertAdapterOfPostLikeEntity = object : EntityInsertAdapter<PostLikeEntity>() {
      // A like that clashes on the table's key replaces the stored row instead of raising a
      // constraint error, so a repeated insert does not fail.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `post_likes` (`postId`,`userId`,`createdAt`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PostLikeEntity) {
        statement.bindText(1, entity.postId)
        statement.bindText(2, entity.userId)
        statement.bindLong(3, entity.createdAt)
      }
    }
    this.__insertAdapterOfPostBookmarkEntity = object :
        EntityInsertAdapter<PostBookmarkEntity>() {
      // Same replace-on-conflict rule as for likes, applied to post_bookmarks.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `post_bookmarks` (`postId`,`userId`,`createdAt`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PostBookmarkEntity) {
        statement.bindText(1, entity.postId)
        statement.bindText(2, entity.userId)
        statement.bindLong(3, entity.createdAt)
      }
    }
    // Comments carry their postId as a plain text column; getComments and deleteCommentsForPost
    // select rows by it.
    this.__insertAdapterOfCommentEntity = object : EntityInsertAdapter<CommentEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `comments` (`id`,`postId`,`authorId`,`authorDisplayName`,`authorPhotoUrl`,`content`,`createdAt`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CommentEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.postId)
        statement.bindText(3, entity.authorId)
        statement.bindText(4, entity.authorDisplayName)
        // authorPhotoUrl is the only nullable comment field, so it is the only one that may bind
        // NULL (at index 5).
        val _tmpAuthorPhotoUrl: String? = entity.authorPhotoUrl
        if (_tmpAuthorPhotoUrl == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpAuthorPhotoUrl)
        }
        statement.bindText(6, entity.content)
        statement.bindLong(7, entity.createdAt)
      }
    }
  }

  /**
   * Writes pass isReadOnly false and inTransaction true, so the insert commits on its own or rolls
   * back if it throws.
   */
  public override suspend fun upsert(post: PostEntity): Unit = performSuspending(__db, false, true)
      { _connection ->
    __insertAdapterOfPostEntity.insert(_connection, post)
  }

  /**
   * Runs as its own write transaction; to update likeCount as well, the caller must make a
   * separate upsert call.
   */
  public override suspend fun insertLike(like: PostLikeEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfPostLikeEntity.insert(_connection, like)
  }

  public override suspend fun insertBookmark(bookmark: PostBookmarkEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPostBookmarkEntity.insert(_connection, bookmark)
  }

  /**
   * Stores only the comment row; commentCount on the post is changed only by an upsert of the
   * post.
   */
  public override suspend fun insertComment(comment: CommentEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfCommentEntity.insert(_connection, comment)
  }

  /**
   * Finds one post by id. LIMIT 1 and a single step mean at most one row is read, and the result
   * is null when no post has that id.
   */
  public override suspend fun getById(postId: String): PostEntity? {
    val _sql: String = "SELECT * FROM posts WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, postId)
        // Column positions are looked up by name because SELECT * returns columns in the table's
        // order. A missing column throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAuthorId: Int = getColumnIndexOrThrow(_stmt, "authorId")
        val _columnIndexOfAuthorDisplayName: Int = getColumnIndexOrThrow(_stmt,
            "authorDisplayName")
        val _columnIndexOfAuthorPhotoUrl: Int = getColumnIndexOrThrow(_stmt, "authorPhotoUrl")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfImageUrl: Int = getColumnIndexOrThrow(_stmt, "imageUrl")
        val _columnIndexOfLikeCount: Int = getColumnIndexOrThrow(_stmt, "likeCount")
        val _columnIndexOfCommentCount: Int = getColumnIndexOrThrow(_stmt, "commentCount")
        val _columnIndexOfHashtags: Int = getColumnIndexOrThrow(_stmt, "hashtags")
        val _columnIndexOfScienceEligible: Int = getColumnIndexOrThrow(_stmt, "scienceEligible")
        val _columnIndexOfRatingMilestonesCredited: Int = getColumnIndexOrThrow(_stmt,
            "ratingMilestonesCredited")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: PostEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAuthorId: String
          _tmpAuthorId = _stmt.getText(_columnIndexOfAuthorId)
          val _tmpAuthorDisplayName: String
          _tmpAuthorDisplayName = _stmt.getText(_columnIndexOfAuthorDisplayName)
          val _tmpAuthorPhotoUrl: String?
          if (_stmt.isNull(_columnIndexOfAuthorPhotoUrl)) {
            _tmpAuthorPhotoUrl = null
          } else {
            _tmpAuthorPhotoUrl = _stmt.getText(_columnIndexOfAuthorPhotoUrl)
          }
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpImageUrl: String?
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImageUrl = null
          } else {
            _tmpImageUrl = _stmt.getText(_columnIndexOfImageUrl)
          }
          val _tmpLikeCount: Int
          // The stored value was written from an Int, so narrowing it back gives the same count.
          _tmpLikeCount = _stmt.getLong(_columnIndexOfLikeCount).toInt()
          val _tmpCommentCount: Int
          _tmpCommentCount = _stmt.getLong(_columnIndexOfCommentCount).toInt()
          val _tmpHashtags: String
          _tmpHashtags = _stmt.getText(_columnIndexOfHashtags)
          val _tmpScienceEligible: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfScienceEligible).toInt()
          // Any non-zero value counts as true; for example, a stored 1 gives true and a stored 0
          // gives false.
          _tmpScienceEligible = _tmp != 0
          val _tmpRatingMilestonesCredited: Int
          _tmpRatingMilestonesCredited = _stmt.getLong(_columnIndexOfRatingMilestonesCredited).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result = PostEntity(_tmpId,_tmpAuthorId,_tmpAuthorDisplayName,_tmpAuthorPhotoUrl,_tmpContent,_tmpImageUrl,_tmpLikeCount,_tmpCommentCount,_tmpHashtags,_tmpScienceEligible,_tmpRatingMilestonesCredited,_tmpCreatedAt)
        } else {
          _result = null
        }
        // The block's value is what performSuspending returns to the caller.
        _result
      } finally {
        // Closing in finally releases the statement even when binding, a column lookup or reading
        // a row throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns the newest posts first, at most limit of them. SQLite returns no rows for a limit of 0
   * and treats a negative limit as no limit. Posts with equal createdAt have no defined order
   * among themselves.
   */
  public override suspend fun getLatest(limit: Int): List<PostEntity> {
    val _sql: String = "SELECT * FROM posts ORDER BY createdAt DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAuthorId: Int = getColumnIndexOrThrow(_stmt, "authorId")
        val _columnIndexOfAuthorDisplayName: Int = getColumnIndexOrThrow(_stmt,
            "authorDisplayName")
        val _columnIndexOfAuthorPhotoUrl: Int = getColumnIndexOrThrow(_stmt, "authorPhotoUrl")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfImageUrl: Int = getColumnIndexOrThrow(_stmt, "imageUrl")
        val _columnIndexOfLikeCount: Int = getColumnIndexOrThrow(_stmt, "likeCount")
        val _columnIndexOfCommentCount: Int = getColumnIndexOrThrow(_stmt, "commentCount")
        val _columnIndexOfHashtags: Int = getColumnIndexOrThrow(_stmt, "hashtags")
        val _columnIndexOfScienceEligible: Int = getColumnIndexOrThrow(_stmt, "scienceEligible")
        val _columnIndexOfRatingMilestonesCredited: Int = getColumnIndexOrThrow(_stmt,
            "ratingMilestonesCredited")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<PostEntity> = mutableListOf()
        // Builds one entity per remaining row; an empty table gives an empty list.
        while (_stmt.step()) {
          val _item: PostEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAuthorId: String
          _tmpAuthorId = _stmt.getText(_columnIndexOfAuthorId)
          val _tmpAuthorDisplayName: String
          _tmpAuthorDisplayName = _stmt.getText(_columnIndexOfAuthorDisplayName)
          val _tmpAuthorPhotoUrl: String?
          if (_stmt.isNull(_columnIndexOfAuthorPhotoUrl)) {
            _tmpAuthorPhotoUrl = null
          } else {
            _tmpAuthorPhotoUrl = _stmt.getText(_columnIndexOfAuthorPhotoUrl)
          }
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpImageUrl: String?
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImageUrl = null
          } else {
            _tmpImageUrl = _stmt.getText(_columnIndexOfImageUrl)
          }
          val _tmpLikeCount: Int
          _tmpLikeCount = _stmt.getLong(_columnIndexOfLikeCount).toInt()
          val _tmpCommentCount: Int
          _tmpCommentCount = _stmt.getLong(_columnIndexOfCommentCount).toInt()
          val _tmpHashtags: String
          _tmpHashtags = _stmt.getText(_columnIndexOfHashtags)
          val _tmpScienceEligible: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfScienceEligible).toInt()
          _tmpScienceEligible = _tmp != 0
          val _tmpRatingMilestonesCredited: Int
          _tmpRatingMilestonesCredited = _stmt.getLong(_columnIndexOfRatingMilestonesCredited).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item =
              PostEntity(_tmpId,_tmpAuthorId,_tmpAuthorDisplayName,_tmpAuthorPhotoUrl,_tmpContent,_tmpImageUrl,_tmpLikeCount,_tmpCommentCount,_tmpHashtags,_tmpScienceEligible,_tmpRatingMilestonesCredited,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Pages past a given post: the subquery reads the cursor post's createdAt and the outer query
   * keeps strictly older posts, newest first. If the cursor id matches no post, the subquery
   * yields NULL, the comparison is never true and the list is empty. For example, with the cursor
   * at createdAt 1000, another post at 1000, posts at 999 and 998, and limit 2, the posts at 999
   * and 998 come back. The other post at 1000 is left out because the test is strict.
   */
  public override suspend fun getAfterCursor(cursorPostId: String, limit: Int): List<PostEntity> {
    val _sql: String =
        "\n        SELECT * FROM posts\n        WHERE createdAt < (SELECT createdAt FROM posts WHERE id = ?)\n        ORDER BY createdAt DESC\n        LIMIT ?\n        "
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Parameters are numbered in the order they appear in the SQL: the cursor id inside the
        // subquery is 1 and the limit is 2.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, cursorPostId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAuthorId: Int = getColumnIndexOrThrow(_stmt, "authorId")
        val _columnIndexOfAuthorDisplayName: Int = getColumnIndexOrThrow(_stmt,
            "authorDisplayName")
        val _columnIndexOfAuthorPhotoUrl: Int = getColumnIndexOrThrow(_stmt, "authorPhotoUrl")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfImageUrl: Int = getColumnIndexOrThrow(_stmt, "imageUrl")
        val _columnIndexOfLikeCount: Int = getColumnIndexOrThrow(_stmt, "likeCount")
        val _columnIndexOfCommentCount: Int = getColumnIndexOrThrow(_stmt, "commentCount")
        val _columnIndexOfHashtags: Int = getColumnIndexOrThrow(_stmt, "hashtags")
        val _columnIndexOfScienceEligible: Int = getColumnIndexOrThrow(_stmt, "scienceEligible")
        val _columnIndexOfRatingMilestonesCredited: Int = getColumnIndexOrThrow(_stmt,
            "ratingMilestonesCredited")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<PostEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PostEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAuthorId: String
          _tmpAuthorId = _stmt.getText(_columnIndexOfAuthorId)
          val _tmpAuthorDisplayName: String
          _tmpAuthorDisplayName = _stmt.getText(_columnIndexOfAuthorDisplayName)
          val _tmpAuthorPhotoUrl: String?
          if (_stmt.isNull(_columnIndexOfAuthorPhotoUrl)) {
            _tmpAuthorPhotoUrl = null
          } else {
            _tmpAuthorPhotoUrl = _stmt.getText(_columnIndexOfAuthorPhotoUrl)
          }
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpImageUrl: String?
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImageUrl = null
          } else {
            _tmpImageUrl = _stmt.getText(_columnIndexOfImageUrl)
          }
          val _tmpLikeCount: Int
          _tmpLikeCount = _stmt.getLong(_columnIndexOfLikeCount).toInt()
          val _tmpCommentCount: Int
          _tmpCommentCount = _stmt.getLong(_columnIndexOfCommentCount).toInt()
          val _tmpHashtags: String
          _tmpHashtags = _stmt.getText(_columnIndexOfHashtags)
          val _tmpScienceEligible: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfScienceEligible).toInt()
          _tmpScienceEligible = _tmp != 0
          val _tmpRatingMilestonesCredited: Int
          _tmpRatingMilestonesCredited = _stmt.getLong(_columnIndexOfRatingMilestonesCredited).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item =
              PostEntity(_tmpId,_tmpAuthorId,_tmpAuthorDisplayName,_tmpAuthorPhotoUrl,_tmpContent,_tmpImageUrl,_tmpLikeCount,_tmpCommentCount,_tmpHashtags,_tmpScienceEligible,_tmpRatingMilestonesCredited,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * EXISTS always yields exactly one row holding 0 or 1, so the else branch is only a fallback.
   * The result is true when at least one like row matches both ids.
   */
  public override suspend fun isLiked(postId: String, userId: String): Boolean {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM post_likes WHERE postId = ? AND userId = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, postId)
        _argIndex = 2
        _stmt.bindText(_argIndex, userId)
        val _result: Boolean
        if (_stmt.step()) {
          val _tmp: Int
          // Column 0 is the EXISTS value; the query has no named column to look up.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Filters the given post ids down to those the user has liked, in one query. The IN list gets
   * one placeholder per id, so the SQL text changes with the list size. For example, ids a, b and
   * c produce "userId = ? AND postId IN (?,?,?)", with the user bound at 1 and the ids at 2 to 4.
   */
  public override suspend fun likedPostIds(userId: String, postIds: List<String>): List<String> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT postId FROM post_likes WHERE userId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND postId IN (")
    val _inputSize: Int = postIds.size
    // appendPlaceholders writes one comma-separated question mark per id. With an empty list it
    // writes none, SQLite accepts the empty IN () and no rows return. A very long list can pass
    // SQLite's limit on bound parameters and fail when the statement is prepared.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        // The ids bind from index 2 because index 1 already holds userId, and the loop order
        // matches the placeholder order.
        for (_item: String in postIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _result: MutableList<String> = mutableListOf()
        // Rows come back in no set order, not in the order of postIds. An id listed twice in
        // postIds still matches each stored like row only once.
        while (_stmt.step()) {
          val _item_1: String
          _item_1 = _stmt.getText(0)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same shape as likedPostIds but reads post_bookmarks. It returns the subset of postIds the user
   * has bookmarked, with the same empty-list and ordering behaviour.
   */
  public override suspend fun bookmarkedPostIds(userId: String, postIds: List<String>): List<String>
      {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT postId FROM post_bookmarks WHERE userId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND postId IN (")
    val _inputSize: Int = postIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        for (_item: String in postIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: String
          _item_1 = _stmt.getText(0)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one post's comments oldest first; an unknown postId gives an empty list.
   */
  public override suspend fun getComments(postId: String): List<CommentEntity> {
    val _sql: String = "SELECT * FROM comments WHERE postId = ? ORDER BY createdAt ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, postId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        // The entity keeps postId, so a comment read here still records the post it belongs to.
        val _columnIndexOfPostId: Int = getColumnIndexOrThrow(_stmt, "postId")
        val _columnIndexOfAuthorId: Int = getColumnIndexOrThrow(_stmt, "authorId")
        val _columnIndexOfAuthorDisplayName: Int = getColumnIndexOrThrow(_stmt,
            "authorDisplayName")
        val _columnIndexOfAuthorPhotoUrl: Int = getColumnIndexOrThrow(_stmt, "authorPhotoUrl")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<CommentEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CommentEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPostId: String
          _tmpPostId = _stmt.getText(_columnIndexOfPostId)
          val _tmpAuthorId: String
          _tmpAuthorId = _stmt.getText(_columnIndexOfAuthorId)
          val _tmpAuthorDisplayName: String
          _tmpAuthorDisplayName = _stmt.getText(_columnIndexOfAuthorDisplayName)
          val _tmpAuthorPhotoUrl: String?
          if (_stmt.isNull(_columnIndexOfAuthorPhotoUrl)) {
            _tmpAuthorPhotoUrl = null
          } else {
            _tmpAuthorPhotoUrl = _stmt.getText(_columnIndexOfAuthorPhotoUrl)
          }
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item =
              CommentEntity(_tmpId,_tmpPostId,_tmpAuthorId,_tmpAuthorDisplayName,_tmpAuthorPhotoUrl,_tmpContent,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One step runs the delete inside a write transaction, and matching no row is not an error. The
   * method returns Unit, so the caller cannot tell whether a like was removed.
   */
  public override suspend fun deleteLike(postId: String, userId: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM post_likes WHERE postId = ? AND userId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    try {
      _stmt.bindText(_argIndex, postId)
      _argIndex = 2
      _stmt.bindText(_argIndex, userId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Mirrors deleteLike for post_bookmarks; deleting a bookmark that does not exist changes
   * nothing.
   */
  public override suspend fun deleteBookmark(postId: String, userId: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM post_bookmarks WHERE postId = ? AND userId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    try {
      _stmt.bindText(_argIndex, postId)
      _argIndex = 2
      _stmt.bindText(_argIndex, userId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every comment of the post. Used together with deleteLikesForPost,
   * deleteBookmarksForPost and deleteById it clears a post, but each call commits on its own, so a
   * failure partway leaves the earlier deletes in place.
   */
  public override suspend fun deleteCommentsForPost(postId: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM comments WHERE postId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    try {
      _stmt.bindText(_argIndex, postId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Clears every user's like on the post, not just one user's.
   */
  public override suspend fun deleteLikesForPost(postId: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM post_likes WHERE postId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    try {
      _stmt.bindText(_argIndex, postId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun deleteBookmarksForPost(postId: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM post_bookmarks WHERE postId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    try {
      _stmt.bindText(_argIndex, postId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes only the posts row. Within this class, related likes, bookmarks and comments are
   * removed only by the per-post delete methods above.
   */
  public override suspend fun deleteById(postId: String): Unit = performSuspending(__db, false,
      true) { _connection ->
    val _sql: String = "DELETE FROM posts WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    try {
      _stmt.bindText(_argIndex, postId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Empty because every entity field binds directly as text, a long, or a 0/1 integer, so no
     * type converter classes are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
