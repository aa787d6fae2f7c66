/*
 * Stores and reads reels, their likes and their comments in a local SQLite database through Room,
 * implementing ReelDao. Three insert adapters are built once at construction and turn entities
 * into INSERT OR REPLACE statements; the write methods hand them a connection from
 * performSuspending inside a write transaction. Each read method prepares one SQL statement, binds
 * its arguments by 1-based index, steps through the rows and rebuilds entities column by column.
 * Every statement is closed in a finally block whether or not reading fails. The methods share
 * only the database and the three adapters, and no method depends on another having run first.
 */
package tj.stud.gapzan.core.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import tj.stud.gapzan.core.data.local.entity.ReelCommentEntity
import tj.stud.gapzan.core.data.local.entity.ReelEntity
import tj.stud.gapzan.core.data.local.entity.ReelLikeEntity

/**
 * Implements the ReelDao methods shown here against the given database. Each method opens its own
 * connection scope through performSuspending, so a caller never handles connections or statements
 * directly.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "KotlinRedundantDiagnosticSuppress", "LocalVariableName", "REDUNDANT_PROJECTION")
public class ReelDao_Impl(
  __db: RoomDatabase,
) : ReelDao {
  /**
   * Database that every method runs against; performSuspending takes a connection from it on each
   * call.
   */
  private val __db: RoomDatabase

  /**
   * Writes whole ReelEntity rows. It is reused by upsert on every call rather than rebuilt.
   */
  private val __insertAdapterOfReelEntity: EntityInsertAdapter<ReelEntity>

  /**
   * Writes rows of reel_likes and is used only by insertLike.
   */
  private val __insertAdapterOfReelLikeEntity: EntityInsertAdapter<ReelLikeEntity>

  /**
   * Writes rows of reel_comments and is used only by insertComment.
   */
  private val __insertAdapterOfReelCommentEntity: EntityInsertAdapter<ReelCommentEntity>
  init {
    this.__db = __db
    // INSERT OR REPLACE means a new row that clashes with a stored one on a primary or unique key
    // deletes the stored row first. A repeated reel therefore overwrites every column, including
    // likeCount and viewCount, with the values on the entity passed in; nothing is merged.
    this.__insertAdapterOfReelEntity = object : EntityInsertAdapter<ReelEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `reels` (`id`,`authorId`,`authorDisplayName`,`authorPhotoUrl`,`videoUrl`,`thumbnailUrl`,`caption`,`likeCount`,`viewCount`,`contentCategory`,`impactScore`,`feedEligible`,`hashtags`,`ratingMilestonesCredited`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholders are numbered from 1 in the order of the column list above. Moving a column in
      // the query needs the same move here, or values land in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: ReelEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.authorId)
        statement.bindText(3, entity.authorDisplayName)
        // Nullable URLs get an explicit bindNull because bindText takes a non-null String. The
        // read methods turn the stored NULL back into null.
        val _tmpAuthorPhotoUrl: String? = entity.authorPhotoUrl
        if (_tmpAuthorPhotoUrl == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpAuthorPhotoUrl)
        }
        statement.bindText(5, entity.videoUrl)
        val _tmpThumbnailUrl: String? = entity.thumbnailUrl
        if (_tmpThumbnailUrl == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpThumbnailUrl)
        }
        statement.bindText(7, entity.caption)
        // Int counts are widened to Long for binding, and the read methods narrow them back with
        // toInt.
        statement.bindLong(8, entity.likeCount.toLong())
        statement.bindLong(9, entity.viewCount.toLong())
        statement.bindText(10, entity.contentCategory)
        statement.bindLong(11, entity.impactScore.toLong())
        // SQLite has no boolean type, so feedEligible is stored as 1 or 0. getAllFeedEligible
        // filters on feedEligible = 1 and depends on this encoding.
        val _tmp: Int = if (entity.feedEligible) 1 else 0
        statement.bindLong(12, _tmp.toLong())
        statement.bindText(13, entity.hashtags)
        statement.bindLong(14, entity.ratingMilestonesCredited.toLong())
        // createdAt is already a Long and is bound as is. getLatest and getAllFeedEligible sort
        // reels on it.
        statement.bindLong(15, entity.createdAt)
      }
    }
    // Likes follow the same replace rule: a like that clashes with a stored row on a key replaces
    // that row, refreshing its createdAt, instead of failing.
    this.__insertAdapterOfReelLikeEntity = object : EntityInsertAdapter<ReelLikeEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `reel_likes` (`reelId`,`userId`,`createdAt`) VALUES (?,?,?)"

      // All three like columns are non-null, so no null branches are needed.
      protected override fun bind(statement: SQLiteStatement, entity: ReelLikeEntity) {
        statement.bindText(1, entity.reelId)
        statement.bindText(2, entity.userId)
        statement.bindLong(3, entity.createdAt)
      }
    }
    // Comments follow the same replace rule, so re-inserting a comment with a stored key rewrites
    // its content and createdAt.
    this.__insertAdapterOfReelCommentEntity = object : EntityInsertAdapter<ReelCommentEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `reel_comments` (`id`,`reelId`,`authorId`,`authorDisplayName`,`authorPhotoUrl`,`content`,`createdAt`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ReelCommentEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.reelId)
        statement.bindText(3, entity.authorId)
        statement.bindText(4, entity.authorDisplayName)
        val _tmpAuthorPhotoUrl: String? = entity.authorPhotoUrl
        if (_tmpAuthorPhotoUrl == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpAuthorPhotoUrl)
        }
        statement.bindText(6, entity.content)
        // Comment createdAt is the sort key for getComments, which returns the oldest comments
        // first.
        statement.bindLong(7, entity.createdAt)
      }
    }
  }

  /**
   * The arguments false and true mean read-write inside a transaction. A failing insert rolls back
   * and leaves no partial row.
   */
  public override suspend fun upsert(reel: ReelEntity): Unit = performSuspending(__db, false, true)
      { _connection ->
    __insertAdapterOfReelEntity.insert(_connection, reel)
  }

  /**
   * Only reel_likes is written here. likeCount on the reel row is not touched, so a caller that
   * keeps that count must update it separately through upsert.
   */
  public override suspend fun insertLike(like: ReelLikeEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfReelLikeEntity.insert(_connection, like)
  }

  /**
   * Only a comment row is added here. The reels table has no comment-count column; getCommentCount
   * and getCommentCountsByReel count these rows on demand.
   */
  public override suspend fun insertComment(comment: ReelCommentEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfReelCommentEntity.insert(_connection, comment)
  }

  /**
   * Opens the connection read-only and without a transaction, since a single SELECT needs neither.
   */
  public override suspend fun getById(reelId: String): ReelEntity? {
    // LIMIT 1 stops after the first match. The result is null when no reel has this id.
    val _sql: String = "SELECT * FROM reels WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      // The finally block closes the prepared statement on every path, including a throw from a
      // missing column or a failed read.
      try {
        _stmt.bindText(_argIndex, reelId)
        // Columns are looked up by name, not position, so SELECT * keeps working if the table's
        // column order changes. A missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAuthorId: Int = getColumnIndexOrThrow(_stmt, "authorId")
        val _columnIndexOfAuthorDisplayName: Int = getColumnIndexOrThrow(_stmt,
            "authorDisplayName")
        val _columnIndexOfAuthorPhotoUrl: Int = getColumnIndexOrThrow(_stmt, "authorPhotoUrl")
        val _columnIndexOfVideoUrl: Int = getColumnIndexOrThrow(_stmt, "videoUrl")
        val _columnIndexOfThumbnailUrl: Int = getColumnIndexOrThrow(_stmt, "thumbnailUrl")
        val _columnIndexOfCaption: Int = getColumnIndexOrThrow(_stmt, "caption")
        val _columnIndexOfLikeCount: Int = getColumnIndexOrThrow(_stmt, "likeCount")
        val _columnIndexOfViewCount: Int = getColumnIndexOrThrow(_stmt, "viewCount")
        val _columnIndexOfContentCategory: Int = getColumnIndexOrThrow(_stmt, "contentCategory")
        val _columnIndexOfImpactScore: Int = getColumnIndexOrThrow(_stmt, "impactScore")
        val _columnIndexOfFeedEligible: Int = getColumnIndexOrThrow(_stmt, "feedEligible")
        val _columnIndexOfHashtags: Int = getColumnIndexOrThrow(_stmt, "hashtags")
        val _columnIndexOfRatingMilestonesCredited: Int = getColumnIndexOrThrow(_stmt,
            "ratingMilestonesCredited")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        // _result is assigned once in each branch below. step() returns false when no row matched,
        // which gives null.
        val _result: ReelEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAuthorId: String
          _tmpAuthorId = _stmt.getText(_columnIndexOfAuthorId)
          val _tmpAuthorDisplayName: String
          _tmpAuthorDisplayName = _stmt.getText(_columnIndexOfAuthorDisplayName)
          // A NULL in the column maps to null. The other nullable column, thumbnailUrl, uses the
          // same check.
          val _tmpAuthorPhotoUrl: String?
          if (_stmt.isNull(_columnIndexOfAuthorPhotoUrl)) {
            _tmpAuthorPhotoUrl = null
          } else {
            _tmpAuthorPhotoUrl = _stmt.getText(_columnIndexOfAuthorPhotoUrl)
          }
          val _tmpVideoUrl: String
          _tmpVideoUrl = _stmt.getText(_columnIndexOfVideoUrl)
          val _tmpThumbnailUrl: String?
          if (_stmt.isNull(_columnIndexOfThumbnailUrl)) {
            _tmpThumbnailUrl = null
          } else {
            _tmpThumbnailUrl = _stmt.getText(_columnIndexOfThumbnailUrl)
          }
          val _tmpCaption: String
          _tmpCaption = _stmt.getText(_columnIndexOfCaption)
          val _tmpLikeCount: Int
          // toInt keeps only the low 32 bits, so stored counts must stay within Int range. For
          // example, a stored 2147483648 would read back as -2147483648.
          _tmpLikeCount = _stmt.getLong(_columnIndexOfLikeCount).toInt()
          val _tmpViewCount: Int
          _tmpViewCount = _stmt.getLong(_columnIndexOfViewCount).toInt()
          val _tmpContentCategory: String
          _tmpContentCategory = _stmt.getText(_columnIndexOfContentCategory)
          val _tmpImpactScore: Int
          _tmpImpactScore = _stmt.getLong(_columnIndexOfImpactScore).toInt()
          val _tmp: Int
          // Any non-zero stored value reads as true, which matches the 1 written by the insert
          // adapter.
          _tmp = _stmt.getLong(_columnIndexOfFeedEligible).toInt()
          val _tmpFeedEligible: Boolean
          _tmpFeedEligible = _tmp != 0
          val _tmpHashtags: String
          _tmpHashtags = _stmt.getText(_columnIndexOfHashtags)
          val _tmpRatingMilestonesCredited: Int
          _tmpRatingMilestonesCredited = _stmt.getLong(_columnIndexOfRatingMilestonesCredited).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // Arguments are passed by position, so their order must match ReelEntity's constructor
          // parameters exactly.
          _result =
              ReelEntity(_tmpId,_tmpAuthorId,_tmpAuthorDisplayName,_tmpAuthorPhotoUrl,_tmpVideoUrl,_tmpThumbnailUrl,_tmpCaption,_tmpLikeCount,_tmpViewCount,_tmpContentCategory,_tmpImpactScore,_tmpFeedEligible,_tmpHashtags,_tmpRatingMilestonesCredited,_tmpCreatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the newest reels first, at most limit of them. For example, a limit of 20 with 50
   * stored reels gives the 20 with the largest createdAt.
   */
  public override suspend fun getLatest(limit: Int): List<ReelEntity> {
    val _sql: String = "SELECT * FROM reels ORDER BY createdAt DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // SQLite reads a negative LIMIT as no limit, while 0 returns an empty list.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAuthorId: Int = getColumnIndexOrThrow(_stmt, "authorId")
        val _columnIndexOfAuthorDisplayName: Int = getColumnIndexOrThrow(_stmt, "authorDisplayName")
        val _columnIndexOfAuthorPhotoUrl: Int = getColumnIndexOrThrow(_stmt, "authorPhotoUrl")
        val _columnIndexOfVideoUrl: Int = getColumnIndexOrThrow(_stmt, "videoUrl")
        val _columnIndexOfThumbnailUrl: Int = getColumnIndexOrThrow(_stmt, "thumbnailUrl")
        val _columnIndexOfCaption: Int = getColumnIndexOrThrow(_stmt, "caption")
        val _columnIndexOfLikeCount: Int = getColumnIndexOrThrow(_stmt, "likeCount")
        val _columnIndexOfViewCount: Int = getColumnIndexOrThrow(_stmt, "viewCount")
        val _columnIndexOfContentCategory: Int = getColumnIndexOrThrow(_stmt, "contentCategory")
        val _columnIndexOfImpactScore: Int = getColumnIndexOrThrow(_stmt, "impactScore")
        val _columnIndexOfFeedEligible: Int = getColumnIndexOrThrow(_stmt, "feedEligible")
        val _columnIndexOfHashtags: Int = getColumnIndexOrThrow(_stmt, "hashtags")
        val _columnIndexOfRatingMilestonesCredited: Int = getColumnIndexOrThrow(_stmt,
            "ratingMilestonesCredited")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        // The list starts empty and stays empty when no row matches, so the method never returns
        // null.
        val _result: MutableList<ReelEntity> = mutableListOf()
        // Each step() moves to the next row in ORDER BY order, so the list keeps the sort order of
        // the query.
        while (_stmt.step()) {
          val _item: ReelEntity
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
          val _tmpVideoUrl: String
          _tmpVideoUrl = _stmt.getText(_columnIndexOfVideoUrl)
          val _tmpThumbnailUrl: String?
          if (_stmt.isNull(_columnIndexOfThumbnailUrl)) {
            _tmpThumbnailUrl = null
          } else {
            _tmpThumbnailUrl = _stmt.getText(_columnIndexOfThumbnailUrl)
          }
          val _tmpCaption: String
          _tmpCaption = _stmt.getText(_columnIndexOfCaption)
          val _tmpLikeCount: Int
          _tmpLikeCount = _stmt.getLong(_columnIndexOfLikeCount).toInt()
          val _tmpViewCount: Int
          _tmpViewCount = _stmt.getLong(_columnIndexOfViewCount).toInt()
          val _tmpContentCategory: String
          _tmpContentCategory = _stmt.getText(_columnIndexOfContentCategory)
          val _tmpImpactScore: Int
          _tmpImpactScore = _stmt.getLong(_columnIndexOfImpactScore).toInt()
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfFeedEligible).toInt()
          val _tmpFeedEligible: Boolean
          _tmpFeedEligible = _tmp != 0
          val _tmpHashtags: String
          _tmpHashtags = _stmt.getText(_columnIndexOfHashtags)
          val _tmpRatingMilestonesCredited: Int
          _tmpRatingMilestonesCredited = _stmt.getLong(_columnIndexOfRatingMilestonesCredited).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item =
              ReelEntity(_tmpId,_tmpAuthorId,_tmpAuthorDisplayName,_tmpAuthorPhotoUrl,_tmpVideoUrl,_tmpThumbnailUrl,_tmpCaption,_tmpLikeCount,_tmpViewCount,_tmpContentCategory,_tmpImpactScore,_tmpFeedEligible,_tmpHashtags,_tmpRatingMilestonesCredited,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns only reels stored with feedEligible = 1, highest impactScore first and newest first
   * among equal scores. For example, scores 7, 5 (createdAt 200) and 5 (createdAt 100) come back
   * in that order.
   */
  public override suspend fun getAllFeedEligible(): List<ReelEntity> {
    val _sql: String =
        "SELECT * FROM reels WHERE feedEligible = 1 ORDER BY impactScore DESC, createdAt DESC"
    // There are no arguments to bind, and there is no LIMIT, so every eligible reel is loaded into
    // memory at once.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAuthorId: Int = getColumnIndexOrThrow(_stmt, "authorId")
        val _columnIndexOfAuthorDisplayName: Int = getColumnIndexOrThrow(_stmt, "authorDisplayName")
        val _columnIndexOfAuthorPhotoUrl: Int = getColumnIndexOrThrow(_stmt, "authorPhotoUrl")
        val _columnIndexOfVideoUrl: Int = getColumnIndexOrThrow(_stmt, "videoUrl")
        val _columnIndexOfThumbnailUrl: Int = getColumnIndexOrThrow(_stmt, "thumbnailUrl")
        val _columnIndexOfCaption: Int = getColumnIndexOrThrow(_stmt, "caption")
        val _columnIndexOfLikeCount: Int = getColumnIndexOrThrow(_stmt, "likeCount")
        val _columnIndexOfViewCount: Int = getColumnIndexOrThrow(_stmt, "viewCount")
        val _columnIndexOfContentCategory: Int = getColumnIndexOrThrow(_stmt, "contentCategory")
        val _columnIndexOfImpactScore: Int = getColumnIndexOrThrow(_stmt, "impactScore")
        val _columnIndexOfFeedEligible: Int = getColumnIndexOrThrow(_stmt, "feedEligible")
        val _columnIndexOfHashtags: Int = getColumnIndexOrThrow(_stmt, "hashtags")
        val _columnIndexOfRatingMilestonesCredited: Int = getColumnIndexOrThrow(_stmt,
            "ratingMilestonesCredited")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<ReelEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ReelEntity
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
          val _tmpVideoUrl: String
          _tmpVideoUrl = _stmt.getText(_columnIndexOfVideoUrl)
          val _tmpThumbnailUrl: String?
          if (_stmt.isNull(_columnIndexOfThumbnailUrl)) {
            _tmpThumbnailUrl = null
          } else {
            _tmpThumbnailUrl = _stmt.getText(_columnIndexOfThumbnailUrl)
          }
          val _tmpCaption: String
          _tmpCaption = _stmt.getText(_columnIndexOfCaption)
          val _tmpLikeCount: Int
          _tmpLikeCount = _stmt.getLong(_columnIndexOfLikeCount).toInt()
          val _tmpViewCount: Int
          _tmpViewCount = _stmt.getLong(_columnIndexOfViewCount).toInt()
          val _tmpContentCategory: String
          _tmpContentCategory = _stmt.getText(_columnIndexOfContentCategory)
          val _tmpImpactScore: Int
          _tmpImpactScore = _stmt.getLong(_columnIndexOfImpactScore).toInt()
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfFeedEligible).toInt()
          val _tmpFeedEligible: Boolean
          _tmpFeedEligible = _tmp != 0
          val _tmpHashtags: String
          _tmpHashtags = _stmt.getText(_columnIndexOfHashtags)
          val _tmpRatingMilestonesCredited: Int
          _tmpRatingMilestonesCredited = _stmt.getLong(_columnIndexOfRatingMilestonesCredited).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item =
              ReelEntity(_tmpId,_tmpAuthorId,_tmpAuthorDisplayName,_tmpAuthorPhotoUrl,_tmpVideoUrl,_tmpThumbnailUrl,_tmpCaption,_tmpLikeCount,_tmpViewCount,_tmpContentCategory,_tmpImpactScore,_tmpFeedEligible,_tmpHashtags,_tmpRatingMilestonesCredited,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts the comments on one reel. A reel with no comments, or an id that matches no reel, gives
   * 0.
   */
  public override suspend fun getCommentCount(reelId: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM reel_comments WHERE reelId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, reelId)
        val _result: Int
        // COUNT(*) always yields exactly one row, so the else branch returning 0 is only a
        // fallback.
        if (_stmt.step()) {
          val _tmp: Int
          // The query has a single unnamed result column, so it is read at index 0 rather than
          // looked up by name.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one row per reelId that has at least one comment, in no guaranteed order. Reels
   * without comments are absent rather than listed with 0, so callers must default missing ids to
   * 0. For example, comments on a, a and b give (a, 2) and (b, 1).
   */
  public override suspend fun getCommentCountsByReel(): List<ReelCommentCountRow> {
    val _sql: String = "SELECT reelId, COUNT(*) as cnt FROM reel_comments GROUP BY reelId"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Fixed positions work because the select list names exactly reelId and then cnt.
        // Reordering the SQL means swapping these two values.
        val _columnIndexOfReelId: Int = 0
        val _columnIndexOfCnt: Int = 1
        val _result: MutableList<ReelCommentCountRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: ReelCommentCountRow
          val _tmpReelId: String
          _tmpReelId = _stmt.getText(_columnIndexOfReelId)
          val _tmpCnt: Int
          _tmpCnt = _stmt.getLong(_columnIndexOfCnt).toInt()
          _item = ReelCommentCountRow(_tmpReelId,_tmpCnt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * EXISTS yields 1 when a like for this reel and user pair is stored and 0 otherwise, so the
   * answer is always true or false.
   */
  public override suspend fun isLiked(reelId: String, userId: String): Boolean {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM reel_likes WHERE reelId = ? AND userId = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, reelId)
        // userId binds to the second placeholder, so the binding order must follow the SQL.
        _argIndex = 2
        _stmt.bindText(_argIndex, userId)
        val _result: Boolean
        if (_stmt.step()) {
          val _tmp: Int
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
   * Narrows reelIds down to the ones this user has liked, in one query instead of one isLiked call
   * per reel.
   */
  public override suspend fun likedReelIds(userId: String, reelIds: List<String>): List<String> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT reelId FROM reel_likes WHERE userId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND reelId IN (")
    val _inputSize: Int = reelIds.size
    // appendPlaceholders writes one ? per id, separated by commas. For three ids the SQL becomes
    // "… WHERE userId = ? AND reelId IN (?,?,?)". An empty list yields IN (), which SQLite accepts
    // and which matches nothing, giving an empty result.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    // The SQL depends on the list size, so it is built on each call rather than held as a
    // constant.
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, userId)
        // userId already took index 1, so the ids start at index 2 and advance by one per element.
        // With ids a, b and c, they bind at 2, 3 and 4.
        _argIndex = 2
        for (_item_1: String in reelIds) {
          _stmt.bindText(_argIndex, _item_1)
          _argIndex++
        }
        val _result: MutableList<String> = mutableListOf()
        // Results follow SQLite's row order, not the order of reelIds. Ids the user has not liked
        // are left out.
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one reel's comments oldest first. An unknown reelId gives an empty list.
   */
  public override suspend fun getComments(reelId: String): List<ReelCommentEntity> {
    val _sql: String = "SELECT * FROM reel_comments WHERE reelId = ? ORDER BY createdAt ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, reelId)
        // As with reels, comment columns are found by name, so the order of columns in the table
        // does not matter here.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfReelId: Int = getColumnIndexOrThrow(_stmt, "reelId")
        val _columnIndexOfAuthorId: Int = getColumnIndexOrThrow(_stmt, "authorId")
        val _columnIndexOfAuthorDisplayName: Int = getColumnIndexOrThrow(_stmt,
            "authorDisplayName")
        val _columnIndexOfAuthorPhotoUrl: Int = getColumnIndexOrThrow(_stmt, "authorPhotoUrl")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<ReelCommentEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ReelCommentEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpReelId: String
          _tmpReelId = _stmt.getText(_columnIndexOfReelId)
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
          // Constructor arguments are positional and must follow ReelCommentEntity's parameter
          // order.
          _item =
              ReelCommentEntity(_tmpId,_tmpReelId,_tmpAuthorId,_tmpAuthorDisplayName,_tmpAuthorPhotoUrl,_tmpContent,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs in a write transaction, like the inserts. Deleting a like that is not stored matches no
   * row and raises no error. likeCount on the reel is left unchanged.
   */
  public override suspend fun deleteLike(reelId: String, userId: String) {
    val _sql: String = "DELETE FROM reel_likes WHERE reelId = ? AND userId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, reelId)
        _argIndex = 2
        _stmt.bindText(_argIndex, userId)
        // A DELETE returns no rows; step() runs it once and its result is ignored.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed, because every column maps straight to text, an integer or
     * null.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
