/*
 * Room access layer for notifications: an insert adapter that writes a NotificationEntity as one
 * row, and a query returning a user's newest notifications up to a limit. The read runs on a
 * read-only connection, maps columns by name, turns the stored read flag from an integer back into
 * a Boolean, and closes its statement in finally.
 */
package tj.stud.gapzan.core.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import tj.stud.gapzan.core.data.local.entity.NotificationEntity

/**
 * NotificationDao over the notifications table.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class NotificationDao_Impl(
  __db: RoomDatabase,
) : NotificationDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfNotificationEntity: EntityInsertAdapter<NotificationEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfNotificationEntity = object : EntityInsertAdapter<NotificationEntity>() {
      // A conflicting key replaces the stored row instead of raising an error.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `notifications` (`id`,`userId`,`title`,`body`,`type`,`conversationId`,`read`,`createdAt`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: NotificationEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.title)
        statement.bindText(4, entity.body)
        statement.bindText(5, entity.type)
        val _tmpConversationId: String? = entity.conversationId
        if (_tmpConversationId == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpConversationId)
        }
        // SQLite has no boolean type, so read is stored as 1 or 0; getForUser reads any non-zero
        // value back as true.
        val _tmp: Int = if (entity.read) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        statement.bindLong(8, entity.createdAt)
      }
    }
  }

  /**
   * Write mode inside a transaction, like the message insert.
   */
  public override suspend fun insert(notification: NotificationEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfNotificationEntity.insert(_connection, notification)
  }

  public override suspend fun getForUser(userId: String, limit: Int): List<NotificationEntity> {
    val _sql: String =
        "SELECT * FROM notifications WHERE userId = ? ORDER BY createdAt DESC LIMIT ?"
    // Read-only with no transaction, since the single SELECT needs neither.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // The limit fills the second placeholder as a Long; with limit 20 at most 20 rows come
        // back, and SQLite treats a negative LIMIT as no limit.
        _argIndex = 2
        _stmt.bindLong(_argIndex, limit.toLong())
        // Columns are found by name, so the table's physical column order is irrelevant; a missing
        // one throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfConversationId: Int = getColumnIndexOrThrow(_stmt, "conversationId")
        val _columnIndexOfRead: Int = getColumnIndexOrThrow(_stmt, "read")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<NotificationEntity> = mutableListOf()
        // Rows arrive newest first from the ORDER BY and the list keeps that order; a user with no
        // rows gets an empty list.
        while (_stmt.step()) {
          val _item: NotificationEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpConversationId: String?
          if (_stmt.isNull(_columnIndexOfConversationId)) {
            _tmpConversationId = null
          } else {
            _tmpConversationId = _stmt.getText(_columnIndexOfConversationId)
          }
          val _tmpRead: Boolean
          val _tmp: Int
          // Example: a stored 1 gives true and a stored 0 gives false.
          _tmp = _stmt.getLong(_columnIndexOfRead).toInt()
          _tmpRead = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // Arguments are passed by position in NotificationEntity's constructor order.
          _item =
              NotificationEntity(_tmpId,_tmpUserId,_tmpTitle,_tmpBody,_tmpType,_tmpConversationId,_tmpRead,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed, since the Boolean is handled inline as an integer.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
