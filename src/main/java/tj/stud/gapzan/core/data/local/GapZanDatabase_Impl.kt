/*
 * Supplies the concrete Room database for the app: the SQLite schema at version 7, the checks run
 * when a database file is opened, and the accessors that hand out the six DAO implementations.
 * When Room opens the file it uses the delegate from createOpenDelegate: it creates all eleven
 * tables and their indices on a fresh file, runs migrations and then checks the schema on an older
 * one, and starts change tracking on every open. The invalidation tracker and clearAllTables use
 * the same eleven table names as the create and drop statements, so adding a table means editing
 * all four lists and the validation block together. Each DAO is built at most once and shares this
 * database instance.
 */
package tj.stud.gapzan.core.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass
import tj.stud.gapzan.core.data.local.dao.AppUserDao
import tj.stud.gapzan.core.data.local.dao.AppUserDao_Impl
import tj.stud.gapzan.core.data.local.dao.ConversationDao
import tj.stud.gapzan.core.data.local.dao.ConversationDao_Impl
import tj.stud.gapzan.core.data.local.dao.MessageDao
import tj.stud.gapzan.core.data.local.dao.MessageDao_Impl
import tj.stud.gapzan.core.data.local.dao.NotificationDao
import tj.stud.gapzan.core.data.local.dao.NotificationDao_Impl
import tj.stud.gapzan.core.data.local.dao.PostDao
import tj.stud.gapzan.core.data.local.dao.PostDao_Impl
import tj.stud.gapzan.core.data.local.dao.ReelDao
import tj.stud.gapzan.core.data.local.dao.ReelDao_Impl

/**
 * Subclass of GapZanDatabase that implements its abstract DAO accessors and the Room hooks; the
 * suppressed warnings cover the casts and deprecated Room calls used below, and removing the
 * annotation only brings back warnings.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class GapZanDatabase_Impl : GapZanDatabase() {
  /**
   * Each DAO field uses Kotlin's default lazy mode, which is synchronized, so concurrent first
   * calls still build exactly one AppUserDao_Impl, bound to this database, and every later call
   * reuses it.
   */
  private val _appUserDao: Lazy<AppUserDao> = lazy {
    AppUserDao_Impl(this)
  }

  /**
   * Built on the first conversationDao() call, not when the database is constructed, so unused
   * DAOs cost nothing.
   */
  private val _conversationDao: Lazy<ConversationDao> = lazy {
    ConversationDao_Impl(this)
  }

  private val _messageDao: Lazy<MessageDao> = lazy {
    MessageDao_Impl(this)
  }

  private val _postDao: Lazy<PostDao> = lazy {
    PostDao_Impl(this)
  }

  /**
   * Same pattern as the other DAO fields; changing lazy to an eager value would build every DAO at
   * construction time.
   */
  private val _reelDao: Lazy<ReelDao> = lazy {
    ReelDao_Impl(this)
  }

  private val _notificationDao: Lazy<NotificationDao> = lazy {
    NotificationDao_Impl(this)
  }

  /**
   * Room calls this once to get the object that drives table creation, open-time hooks and schema
   * checks for the connection it opens.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is the schema version; the first hash string is the identity hash that
    // createAllTables writes into room_master_table, so Room can tell on a later open whether the
    // stored schema matches this one.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(7, "dc4b11c65b03c5b2c9f472a2edf09e04", "7dca0fba9a9d24e807b1c3249a481dc7") {
      // Runs only on a database file with no schema yet. Every statement uses IF NOT EXISTS, so
      // running it over tables that already exist leaves them and their data unchanged. Each index
      // is created right after its table because CREATE INDEX fails on a table that does not yet
      // exist.
      public override fun createAllTables(connection: SQLiteConnection) {
        // The id column is the TEXT primary key, so a second row with the same id conflicts. The
        // NOT NULL columns reject a null value at insert time. photoUrl and coverUrl are the only
        // nullable columns in this table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `app_users` (`id` TEXT NOT NULL, `email` TEXT NOT NULL, `displayName` TEXT NOT NULL, `displayNameLower` TEXT NOT NULL, `photoUrl` TEXT, `coverUrl` TEXT, `bio` TEXT NOT NULL, `passwordHash` TEXT NOT NULL, `passwordSalt` TEXT NOT NULL, `emailVerified` INTEGER NOT NULL, `twoFactorEnabled` INTEGER NOT NULL, `verificationStatus` TEXT NOT NULL, `rating` REAL NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Unique index, so two users cannot share an email value. An insert with a duplicate email
        // raises a constraint error unless the calling DAO statement picks another conflict
        // strategy.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_app_users_email` ON `app_users` (`email`)")
        // A plain index on displayNameLower lets lookups or sorts on that column avoid a full
        // table scan; it allows duplicate values.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_app_users_displayNameLower` ON `app_users` (`displayNameLower`)")
        // The conversation keeps a separate unread counter for each of its two participants. The
        // table has no index besides its primary key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `conversations` (`id` TEXT NOT NULL, `participantId1` TEXT NOT NULL, `participantId2` TEXT NOT NULL, `participant1Name` TEXT NOT NULL, `participant2Name` TEXT NOT NULL, `participant1Photo` TEXT, `participant2Photo` TEXT, `lastMessageText` TEXT NOT NULL, `lastMessageAt` INTEGER NOT NULL, `unreadCountUser1` INTEGER NOT NULL, `unreadCountUser2` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` TEXT NOT NULL, `conversationId` TEXT NOT NULL, `senderId` TEXT NOT NULL, `senderDisplayName` TEXT NOT NULL, `content` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `messageType` TEXT NOT NULL, `mediaUrl` TEXT, `fileName` TEXT, `mimeType` TEXT, PRIMARY KEY(`id`))")
        // Indexes conversationId so fetching one conversation's messages does not scan every
        // message row.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_conversationId` ON `messages` (`conversationId`)")
        // A separate index on createdAt for ordering or range filters by time; it is not a
        // combined index with conversationId.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_createdAt` ON `messages` (`createdAt`)")
        // likeCount and commentCount are stored as plain integers beside the post. Nothing in this
        // schema ties them to the rows in post_likes or comments.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `posts` (`id` TEXT NOT NULL, `authorId` TEXT NOT NULL, `authorDisplayName` TEXT NOT NULL, `authorPhotoUrl` TEXT, `content` TEXT NOT NULL, `imageUrl` TEXT, `likeCount` INTEGER NOT NULL, `commentCount` INTEGER NOT NULL, `hashtags` TEXT NOT NULL, `scienceEligible` INTEGER NOT NULL, `ratingMilestonesCredited` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_posts_createdAt` ON `posts` (`createdAt`)")
        // The composite primary key (postId, userId) allows at most one like row per user per
        // post. A second like by the same user for the same post conflicts with the existing row
        // instead of adding to it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `post_likes` (`postId` TEXT NOT NULL, `userId` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`postId`, `userId`))")
        // Same composite key rule as post_likes: a user can bookmark a given post at most once.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `post_bookmarks` (`postId` TEXT NOT NULL, `userId` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`postId`, `userId`))")
        // Comments point to their post only through the postId text column. There is no foreign
        // key, so deleting a post does not remove its comments here.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `comments` (`id` TEXT NOT NULL, `postId` TEXT NOT NULL, `authorId` TEXT NOT NULL, `authorDisplayName` TEXT NOT NULL, `authorPhotoUrl` TEXT, `content` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_comments_postId` ON `comments` (`postId`)")
        // Reels hold their own like and view counters and a nullable thumbnailUrl. videoUrl is NOT
        // NULL, so a reel row cannot be stored without it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `reels` (`id` TEXT NOT NULL, `authorId` TEXT NOT NULL, `authorDisplayName` TEXT NOT NULL, `authorPhotoUrl` TEXT, `videoUrl` TEXT NOT NULL, `thumbnailUrl` TEXT, `caption` TEXT NOT NULL, `likeCount` INTEGER NOT NULL, `viewCount` INTEGER NOT NULL, `contentCategory` TEXT NOT NULL, `impactScore` INTEGER NOT NULL, `feedEligible` INTEGER NOT NULL, `hashtags` TEXT NOT NULL, `ratingMilestonesCredited` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_reels_createdAt` ON `reels` (`createdAt`)")
        // One like per user per reel, enforced by the composite primary key (reelId, userId).
        connection.execSQL("CREATE TABLE IF NOT EXISTS `reel_likes` (`reelId` TEXT NOT NULL, `userId` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`reelId`, `userId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `reel_comments` (`id` TEXT NOT NULL, `reelId` TEXT NOT NULL, `authorId` TEXT NOT NULL, `authorDisplayName` TEXT NOT NULL, `authorPhotoUrl` TEXT, `content` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_reel_comments_reelId` ON `reel_comments` (`reelId`)")
        // conversationId is nullable, so a notification may or may not point at a conversation.
        // The read flag is stored as an INTEGER, as are all the boolean-like columns in this
        // schema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `type` TEXT NOT NULL, `conversationId` TEXT, `read` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_notifications_userId` ON `notifications` (`userId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_notifications_createdAt` ON `notifications` (`createdAt`)")
        // Room's own bookkeeping table; it is not part of the entity tables and is absent from the
        // drop list, the tracker and the clear list.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single bookkeeping row and overwrites the stored hash on each
        // create. The value must equal the identity hash passed to the delegate, or the next open
        // treats the schema as changed.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dc4b11c65b03c5b2c9f472a2edf09e04')")
      }

      // Used when Room recreates the schema destructively. It drops the same eleven tables that
      // createAllTables makes, and SQLite drops each table's indices with it. room_master_table is
      // left in place.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `app_users`")
        connection.execSQL("DROP TABLE IF EXISTS `conversations`")
        connection.execSQL("DROP TABLE IF EXISTS `messages`")
        connection.execSQL("DROP TABLE IF EXISTS `posts`")
        connection.execSQL("DROP TABLE IF EXISTS `post_likes`")
        connection.execSQL("DROP TABLE IF EXISTS `post_bookmarks`")
        connection.execSQL("DROP TABLE IF EXISTS `comments`")
        connection.execSQL("DROP TABLE IF EXISTS `reels`")
        connection.execSQL("DROP TABLE IF EXISTS `reel_likes`")
        connection.execSQL("DROP TABLE IF EXISTS `reel_comments`")
        connection.execSQL("DROP TABLE IF EXISTS `notifications`")
      }

      // Nothing extra runs after the tables are first created, so a new database starts with every
      // table empty.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs on every open, new or existing, and attaches the invalidation tracker to this
      // connection. Skipping it would leave observers of these tables unnotified of writes.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration and removes full-text-search sync triggers so that migration
      // steps can alter tables freely. The tracker below registers no shadow tables.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // No work is needed after migrations, since onValidateSchema then runs its own structural
      // check.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected structure of each table in turn and compares it with the structure
      // read from the connection. It returns a failure at the first mismatch, with a message
      // holding the entity class plus the Expected and Found text. For example, if a migration
      // left app_users.photoUrl as NOT NULL, the first comparison fails and the later tables are
      // never read. The result is success only when all eleven tables match.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // LinkedHashMap keeps the columns in declaration order, so the Expected text in a failure
        // message lists them as the entity declares them.
        val _columnsAppUsers: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // Arguments are the column name, the declared SQL type, the not-null flag, the position in
        // the primary key (1 for the single-column key, 0 for non-key columns), and no default
        // value.
        _columnsAppUsers.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsAppUsers.put("email", TableInfo.Column("email", "TEXT", true, 0, null, 1))
        _columnsAppUsers.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0, null, 1))
        _columnsAppUsers.put("displayNameLower", TableInfo.Column("displayNameLower", "TEXT", true, 0, null, 1))
        // The not-null flag is false here, matching the nullable photoUrl column in the CREATE
        // statement. A change on only one side makes validation fail.
        _columnsAppUsers.put("photoUrl", TableInfo.Column("photoUrl", "TEXT", false, 0, null, 1))
        _columnsAppUsers.put("coverUrl", TableInfo.Column("coverUrl", "TEXT", false, 0, null, 1))
        _columnsAppUsers.put("bio", TableInfo.Column("bio", "TEXT", true, 0, null, 1))
        _columnsAppUsers.put("passwordHash", TableInfo.Column("passwordHash", "TEXT", true, 0, null, 1))
        _columnsAppUsers.put("passwordSalt", TableInfo.Column("passwordSalt", "TEXT", true, 0, null, 1))
        _columnsAppUsers.put("emailVerified", TableInfo.Column("emailVerified", "INTEGER", true, 0, null, 1))
        _columnsAppUsers.put("twoFactorEnabled", TableInfo.Column("twoFactorEnabled", "INTEGER", true, 0, null, 1))
        _columnsAppUsers.put("verificationStatus", TableInfo.Column("verificationStatus", "TEXT", true, 0, null, 1))
        _columnsAppUsers.put("rating", TableInfo.Column("rating", "REAL", true, 0, null, 1))
        _columnsAppUsers.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsAppUsers.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        // An empty set means the expected table declares no foreign keys, so an existing app_users
        // table that has them would not match.
        val _foreignKeysAppUsers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAppUsers: MutableSet<TableInfo.Index> = mutableSetOf()
        // The unique flag is true only for the email index, which mirrors the CREATE UNIQUE INDEX
        // statement. Its single column is sorted ascending.
        _indicesAppUsers.add(TableInfo.Index("index_app_users_email", true, listOf("email"), listOf("ASC")))
        _indicesAppUsers.add(TableInfo.Index("index_app_users_displayNameLower", false, listOf("displayNameLower"), listOf("ASC")))
        val _infoAppUsers: TableInfo = TableInfo("app_users", _columnsAppUsers, _foreignKeysAppUsers, _indicesAppUsers)
        // Reads the table's actual columns, foreign keys and indices from the open connection, to
        // be compared with the expected structure built above.
        val _existingAppUsers: TableInfo = read(connection, "app_users")
        // Any difference in columns, types, nullability, key positions or indices fails here, and
        // the method returns at once.
        if (!_infoAppUsers.equals(_existingAppUsers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |app_users(tj.stud.gapzan.core.data.local.entity.AppUserEntity).
              | Expected:
              |${_infoAppUsers}
              | Found:
              |${_existingAppUsers}
              """.trimMargin())
        }
        // No index entries are added for conversations, matching its CREATE statement, which
        // defines only the primary key.
        val _columnsConversations: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsConversations.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsConversations.put("participantId1", TableInfo.Column("participantId1", "TEXT", true, 0, null, 1))
        _columnsConversations.put("participantId2", TableInfo.Column("participantId2", "TEXT", true, 0, null, 1))
        _columnsConversations.put("participant1Name", TableInfo.Column("participant1Name", "TEXT", true, 0, null, 1))
        _columnsConversations.put("participant2Name", TableInfo.Column("participant2Name", "TEXT", true, 0, null, 1))
        _columnsConversations.put("participant1Photo", TableInfo.Column("participant1Photo", "TEXT", false, 0, null, 1))
        _columnsConversations.put("participant2Photo", TableInfo.Column("participant2Photo", "TEXT", false, 0, null, 1))
        _columnsConversations.put("lastMessageText", TableInfo.Column("lastMessageText", "TEXT", true, 0, null, 1))
        _columnsConversations.put("lastMessageAt", TableInfo.Column("lastMessageAt", "INTEGER", true, 0, null, 1))
        _columnsConversations.put("unreadCountUser1", TableInfo.Column("unreadCountUser1", "INTEGER", true, 0, null, 1))
        _columnsConversations.put("unreadCountUser2", TableInfo.Column("unreadCountUser2", "INTEGER", true, 0, null, 1))
        _columnsConversations.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysConversations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesConversations: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoConversations: TableInfo = TableInfo("conversations", _columnsConversations, _foreignKeysConversations, _indicesConversations)
        val _existingConversations: TableInfo = read(connection, "conversations")
        if (!_infoConversations.equals(_existingConversations)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |conversations(tj.stud.gapzan.core.data.local.entity.ConversationEntity).
              | Expected:
              |${_infoConversations}
              | Found:
              |${_existingConversations}
              """.trimMargin())
        }
        // Messages are expected to have exactly the two single-column indices created in
        // createAllTables, on conversationId and on createdAt.
        val _columnsMessages: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsMessages.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsMessages.put("conversationId", TableInfo.Column("conversationId", "TEXT", true, 0, null, 1))
        _columnsMessages.put("senderId", TableInfo.Column("senderId", "TEXT", true, 0, null, 1))
        _columnsMessages.put("senderDisplayName", TableInfo.Column("senderDisplayName", "TEXT", true, 0, null, 1))
        _columnsMessages.put("content", TableInfo.Column("content", "TEXT", true, 0, null, 1))
        _columnsMessages.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsMessages.put("messageType", TableInfo.Column("messageType", "TEXT", true, 0, null, 1))
        _columnsMessages.put("mediaUrl", TableInfo.Column("mediaUrl", "TEXT", false, 0, null, 1))
        _columnsMessages.put("fileName", TableInfo.Column("fileName", "TEXT", false, 0, null, 1))
        _columnsMessages.put("mimeType", TableInfo.Column("mimeType", "TEXT", false, 0, null, 1))
        val _foreignKeysMessages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMessages: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMessages.add(TableInfo.Index("index_messages_conversationId", false, listOf("conversationId"), listOf("ASC")))
        _indicesMessages.add(TableInfo.Index("index_messages_createdAt", false, listOf("createdAt"), listOf("ASC")))
        val _infoMessages: TableInfo = TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages)
        val _existingMessages: TableInfo = read(connection, "messages")
        if (!_infoMessages.equals(_existingMessages)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |messages(tj.stud.gapzan.core.data.local.entity.MessageEntity).
              | Expected:
              |${_infoMessages}
              | Found:
              |${_existingMessages}
              """.trimMargin())
        }
        // The posts check expects twelve columns and the one createdAt index. A column added to
        // PostEntity without a matching migration makes this comparison fail.
        val _columnsPosts: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsPosts.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsPosts.put("authorId", TableInfo.Column("authorId", "TEXT", true, 0, null, 1))
        _columnsPosts.put("authorDisplayName", TableInfo.Column("authorDisplayName", "TEXT", true, 0, null, 1))
        _columnsPosts.put("authorPhotoUrl", TableInfo.Column("authorPhotoUrl", "TEXT", false, 0, null, 1))
        _columnsPosts.put("content", TableInfo.Column("content", "TEXT", true, 0, null, 1))
        _columnsPosts.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1))
        _columnsPosts.put("likeCount", TableInfo.Column("likeCount", "INTEGER", true, 0, null, 1))
        _columnsPosts.put("commentCount", TableInfo.Column("commentCount", "INTEGER", true, 0, null, 1))
        _columnsPosts.put("hashtags", TableInfo.Column("hashtags", "TEXT", true, 0, null, 1))
        _columnsPosts.put("scienceEligible", TableInfo.Column("scienceEligible", "INTEGER", true, 0, null, 1))
        _columnsPosts.put("ratingMilestonesCredited", TableInfo.Column("ratingMilestonesCredited", "INTEGER", true, 0, null, 1))
        _columnsPosts.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysPosts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPosts: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesPosts.add(TableInfo.Index("index_posts_createdAt", false, listOf("createdAt"), listOf("ASC")))
        val _infoPosts: TableInfo = TableInfo("posts", _columnsPosts, _foreignKeysPosts, _indicesPosts)
        val _existingPosts: TableInfo = read(connection, "posts")
        if (!_infoPosts.equals(_existingPosts)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |posts(tj.stud.gapzan.core.data.local.entity.PostEntity).
              | Expected:
              |${_infoPosts}
              | Found:
              |${_existingPosts}
              """.trimMargin())
        }
        // Key positions 1 and 2 give the order of PRIMARY KEY(postId, userId); swapping them in
        // the table definition would no longer match.
        val _columnsPostLikes: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsPostLikes.put("postId", TableInfo.Column("postId", "TEXT", true, 1, null, 1))
        _columnsPostLikes.put("userId", TableInfo.Column("userId", "TEXT", true, 2, null, 1))
        _columnsPostLikes.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysPostLikes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPostLikes: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPostLikes: TableInfo = TableInfo("post_likes", _columnsPostLikes, _foreignKeysPostLikes, _indicesPostLikes)
        val _existingPostLikes: TableInfo = read(connection, "post_likes")
        if (!_infoPostLikes.equals(_existingPostLikes)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |post_likes(tj.stud.gapzan.core.data.local.entity.PostLikeEntity).
              | Expected:
              |${_infoPostLikes}
              | Found:
              |${_existingPostLikes}
              """.trimMargin())
        }
        // Same expected shape as post_likes; the two tables differ only in name and entity class.
        val _columnsPostBookmarks: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsPostBookmarks.put("postId", TableInfo.Column("postId", "TEXT", true, 1, null, 1))
        _columnsPostBookmarks.put("userId", TableInfo.Column("userId", "TEXT", true, 2, null, 1))
        _columnsPostBookmarks.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysPostBookmarks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPostBookmarks: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPostBookmarks: TableInfo = TableInfo("post_bookmarks", _columnsPostBookmarks, _foreignKeysPostBookmarks, _indicesPostBookmarks)
        val _existingPostBookmarks: TableInfo = read(connection, "post_bookmarks")
        if (!_infoPostBookmarks.equals(_existingPostBookmarks)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |post_bookmarks(tj.stud.gapzan.core.data.local.entity.PostBookmarkEntity).
              | Expected:
              |${_infoPostBookmarks}
              | Found:
              |${_existingPostBookmarks}
              """.trimMargin())
        }
        // Comments expect only the postId index besides the primary key.
        val _columnsComments: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsComments.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsComments.put("postId", TableInfo.Column("postId", "TEXT", true, 0, null, 1))
        _columnsComments.put("authorId", TableInfo.Column("authorId", "TEXT", true, 0, null, 1))
        _columnsComments.put("authorDisplayName", TableInfo.Column("authorDisplayName", "TEXT", true, 0, null, 1))
        _columnsComments.put("authorPhotoUrl", TableInfo.Column("authorPhotoUrl", "TEXT", false, 0, null, 1))
        _columnsComments.put("content", TableInfo.Column("content", "TEXT", true, 0, null, 1))
        _columnsComments.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysComments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesComments: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesComments.add(TableInfo.Index("index_comments_postId", false, listOf("postId"), listOf("ASC")))
        val _infoComments: TableInfo = TableInfo("comments", _columnsComments, _foreignKeysComments, _indicesComments)
        val _existingComments: TableInfo = read(connection, "comments")
        if (!_infoComments.equals(_existingComments)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |comments(tj.stud.gapzan.core.data.local.entity.CommentEntity).
              | Expected:
              |${_infoComments}
              | Found:
              |${_existingComments}
              """.trimMargin())
        }
        // The reels check covers fifteen columns. thumbnailUrl and authorPhotoUrl are the only
        // nullable ones.
        val _columnsReels: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsReels.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsReels.put("authorId", TableInfo.Column("authorId", "TEXT", true, 0, null, 1))
        _columnsReels.put("authorDisplayName", TableInfo.Column("authorDisplayName", "TEXT", true, 0, null, 1))
        _columnsReels.put("authorPhotoUrl", TableInfo.Column("authorPhotoUrl", "TEXT", false, 0, null, 1))
        _columnsReels.put("videoUrl", TableInfo.Column("videoUrl", "TEXT", true, 0, null, 1))
        _columnsReels.put("thumbnailUrl", TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, 1))
        _columnsReels.put("caption", TableInfo.Column("caption", "TEXT", true, 0, null, 1))
        _columnsReels.put("likeCount", TableInfo.Column("likeCount", "INTEGER", true, 0, null, 1))
        _columnsReels.put("viewCount", TableInfo.Column("viewCount", "INTEGER", true, 0, null, 1))
        _columnsReels.put("contentCategory", TableInfo.Column("contentCategory", "TEXT", true, 0, null, 1))
        _columnsReels.put("impactScore", TableInfo.Column("impactScore", "INTEGER", true, 0, null, 1))
        _columnsReels.put("feedEligible", TableInfo.Column("feedEligible", "INTEGER", true, 0, null, 1))
        _columnsReels.put("hashtags", TableInfo.Column("hashtags", "TEXT", true, 0, null, 1))
        _columnsReels.put("ratingMilestonesCredited", TableInfo.Column("ratingMilestonesCredited", "INTEGER", true, 0, null, 1))
        _columnsReels.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysReels: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesReels: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesReels.add(TableInfo.Index("index_reels_createdAt", false, listOf("createdAt"), listOf("ASC")))
        val _infoReels: TableInfo = TableInfo("reels", _columnsReels, _foreignKeysReels, _indicesReels)
        val _existingReels: TableInfo = read(connection, "reels")
        if (!_infoReels.equals(_existingReels)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |reels(tj.stud.gapzan.core.data.local.entity.ReelEntity).
              | Expected:
              |${_infoReels}
              | Found:
              |${_existingReels}
              """.trimMargin())
        }
        // The reel likes key is composite, with reelId at position 1 and userId at position 2.
        val _columnsReelLikes: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsReelLikes.put("reelId", TableInfo.Column("reelId", "TEXT", true, 1, null, 1))
        _columnsReelLikes.put("userId", TableInfo.Column("userId", "TEXT", true, 2, null, 1))
        _columnsReelLikes.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysReelLikes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesReelLikes: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoReelLikes: TableInfo = TableInfo("reel_likes", _columnsReelLikes, _foreignKeysReelLikes, _indicesReelLikes)
        val _existingReelLikes: TableInfo = read(connection, "reel_likes")
        if (!_infoReelLikes.equals(_existingReelLikes)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |reel_likes(tj.stud.gapzan.core.data.local.entity.ReelLikeEntity).
              | Expected:
              |${_infoReelLikes}
              | Found:
              |${_existingReelLikes}
              """.trimMargin())
        }
        // Reel comments have the same columns as post comments, with reelId in place of postId,
        // and a single index on reelId.
        val _columnsReelComments: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsReelComments.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsReelComments.put("reelId", TableInfo.Column("reelId", "TEXT", true, 0, null, 1))
        _columnsReelComments.put("authorId", TableInfo.Column("authorId", "TEXT", true, 0, null, 1))
        _columnsReelComments.put("authorDisplayName", TableInfo.Column("authorDisplayName", "TEXT", true, 0, null, 1))
        _columnsReelComments.put("authorPhotoUrl", TableInfo.Column("authorPhotoUrl", "TEXT", false, 0, null, 1))
        _columnsReelComments.put("content", TableInfo.Column("content", "TEXT", true, 0, null, 1))
        _columnsReelComments.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysReelComments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesReelComments: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesReelComments.add(TableInfo.Index("index_reel_comments_reelId", false, listOf("reelId"), listOf("ASC")))
        val _infoReelComments: TableInfo = TableInfo("reel_comments", _columnsReelComments, _foreignKeysReelComments, _indicesReelComments)
        val _existingReelComments: TableInfo = read(connection, "reel_comments")
        if (!_infoReelComments.equals(_existingReelComments)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |reel_comments(tj.stud.gapzan.core.data.local.entity.ReelCommentEntity).
              | Expected:
              |${_infoReelComments}
              | Found:
              |${_existingReelComments}
              """.trimMargin())
        }
        // This is the last table checked, so a mismatch here is reported only after the ten
        // earlier tables have passed.
        val _columnsNotifications: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsNotifications.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsNotifications.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, 1))
        _columnsNotifications.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsNotifications.put("body", TableInfo.Column("body", "TEXT", true, 0, null, 1))
        _columnsNotifications.put("type", TableInfo.Column("type", "TEXT", true, 0, null, 1))
        _columnsNotifications.put("conversationId", TableInfo.Column("conversationId", "TEXT", false, 0, null, 1))
        _columnsNotifications.put("read", TableInfo.Column("read", "INTEGER", true, 0, null, 1))
        _columnsNotifications.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysNotifications: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesNotifications: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesNotifications.add(TableInfo.Index("index_notifications_userId", false, listOf("userId"), listOf("ASC")))
        _indicesNotifications.add(TableInfo.Index("index_notifications_createdAt", false, listOf("createdAt"), listOf("ASC")))
        val _infoNotifications: TableInfo = TableInfo("notifications", _columnsNotifications, _foreignKeysNotifications, _indicesNotifications)
        val _existingNotifications: TableInfo = read(connection, "notifications")
        if (!_infoNotifications.equals(_existingNotifications)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |notifications(tj.stud.gapzan.core.data.local.entity.NotificationEntity).
              | Expected:
              |${_infoNotifications}
              | Found:
              |${_existingNotifications}
              """.trimMargin())
        }
        // Reached only when all eleven tables matched; a null message means the check passed.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Registers all eleven entity tables so that a write to any of them notifies observers of that
   * table. The shadow table map and the view map are empty, since the schema has no full-text
   * tables and no views.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "app_users", "conversations", "messages", "posts", "post_likes", "post_bookmarks", "comments", "reels", "reel_likes", "reel_comments", "notifications")
  }

  /**
   * Deletes all rows from the eleven tables but keeps their structure. The false argument tells
   * the clear that no foreign keys are declared, which matches the empty foreign-key sets in the
   * schema check.
   */
  public override fun clearAllTables() {
    super.performClear(false, "app_users", "conversations", "messages", "posts", "post_likes", "post_bookmarks", "comments", "reels", "reel_likes", "reel_comments", "notifications")
  }

  /**
   * Maps each DAO interface to the type converter classes its implementation needs, so Room can
   * check at build time that each one was supplied.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(AppUserDao::class, AppUserDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ConversationDao::class, ConversationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MessageDao::class, MessageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PostDao::class, PostDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ReelDao::class, ReelDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(NotificationDao::class, NotificationDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No automatic migration specs are declared, so the returned set is always empty.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * No automatic migrations exist for this schema, so this always returns a new empty list.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each DAO accessor returns the single instance held by its lazy field, so repeated calls yield
   * the same object.
   */
  public override fun appUserDao(): AppUserDao {
    return _appUserDao.value
  }

  public override fun conversationDao(): ConversationDao {
    return _conversationDao.value
  }

  public override fun messageDao(): MessageDao {
    return _messageDao.value
  }

  public override fun postDao(): PostDao {
    return _postDao.value
  }

  public override fun reelDao(): ReelDao {
    return _reelDao.value
  }

  /**
   * Last of the six accessors; like the others it creates its DAO on the first call and then
   * reuses it.
   */
  public override fun notificationDao(): NotificationDao {
    return _notificationDao.value
  }
}
