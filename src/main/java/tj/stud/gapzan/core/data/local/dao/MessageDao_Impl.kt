/*
 * Room access layer for chat messages: one insert that writes all ten columns, a one-shot read of
 * a conversation's messages and an observable version of the same read. Writes go through a single
 * insert adapter built in init; reads prepare SELECT * FROM messages filtered by conversation id
 * and sorted by createdAt ascending, map each row to MessageEntity by column name, and close the
 * statement in finally. Because the flow watches the messages table, an insert through this class
 * pushes a new list to any collector of observeForConversation.
 */
package tj.stud.gapzan.core.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import tj.stud.gapzan.core.data.local.entity.MessageEntity

/**
 * MessageDao over the messages table. Each method prepares its own statement on the connection
 * that performSuspending or createFlow supplies and closes it before returning.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class MessageDao_Impl(
  __db: RoomDatabase,
) : MessageDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insert call; it owns the SQL text and the binding of
   * entity fields.
   */
  private val __insertAdapterOfMessageEntity: EntityInsertAdapter<MessageEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfMessageEntity = object : EntityInsertAdapter<MessageEntity>() {
      // OR REPLACE means a conflict on a unique or primary key replaces the stored row instead of
      // throwing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `messages` (`id`,`conversationId`,`senderId`,`senderDisplayName`,`content`,`createdAt`,`messageType`,`mediaUrl`,`fileName`,`mimeType`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      // Parameter indexes are 1-based and follow the column list above: id is 1, createdAt 6,
      // mimeType 10; reordering either side misplaces values.
      protected override fun bind(statement: SQLiteStatement, entity: MessageEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.conversationId)
        statement.bindText(3, entity.senderId)
        statement.bindText(4, entity.senderDisplayName)
        statement.bindText(5, entity.content)
        statement.bindLong(6, entity.createdAt)
        statement.bindText(7, entity.messageType)
        val _tmpMediaUrl: String? = entity.mediaUrl
        // The three optional columns bind SQL NULL when the entity field is null, since bindText
        // takes a non-null String.
        if (_tmpMediaUrl == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpMediaUrl)
        }
        val _tmpFileName: String? = entity.fileName
        if (_tmpFileName == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpFileName)
        }
        val _tmpMimeType: String? = entity.mimeType
        if (_tmpMimeType == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpMimeType)
        }
      }
    }
  }

  /**
   * performSuspending's flags mark this as a write (not read-only) that runs inside a transaction.
   */
  public override suspend fun insert(message: MessageEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfMessageEntity.insert(_connection, message)
  }

  public override suspend fun getForConversation(conversationId: String): List<MessageEntity> {
    // Ascending createdAt puts the oldest message first, so the list reads in chat order.
    val _sql: String = "SELECT * FROM messages WHERE conversationId = ? ORDER BY createdAt ASC"
    // Read-only and outside a transaction, on a connection Room supplies for the suspend call.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Index 1 is the single placeholder, filled with conversationId.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, conversationId)
        // Indexes are looked up by name, so the order of columns that SELECT * returns does not
        // matter; a missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfConversationId: Int = getColumnIndexOrThrow(_stmt, "conversationId")
        val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
        val _columnIndexOfSenderDisplayName: Int = getColumnIndexOrThrow(_stmt, "senderDisplayName")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfMessageType: Int = getColumnIndexOrThrow(_stmt, "messageType")
        val _columnIndexOfMediaUrl: Int = getColumnIndexOrThrow(_stmt, "mediaUrl")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfMimeType: Int = getColumnIndexOrThrow(_stmt, "mimeType")
        val _result: MutableList<MessageEntity> = mutableListOf()
        // step() advances one row and returns false at the end; a conversation with no messages
        // yields an empty list.
        while (_stmt.step()) {
          val _item: MessageEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpConversationId: String
          _tmpConversationId = _stmt.getText(_columnIndexOfConversationId)
          val _tmpSenderId: String
          _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
          val _tmpSenderDisplayName: String
          _tmpSenderDisplayName = _stmt.getText(_columnIndexOfSenderDisplayName)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpCreatedAt: Long
          // createdAt is read as a Long, the same type bind() writes, so the ORDER BY sorts it
          // numerically.
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpMessageType: String
          _tmpMessageType = _stmt.getText(_columnIndexOfMessageType)
          // Nullable columns are tested with isNull first, so SQL NULL becomes Kotlin null rather
          // than text.
          val _tmpMediaUrl: String?
          if (_stmt.isNull(_columnIndexOfMediaUrl)) {
            _tmpMediaUrl = null
          } else {
            _tmpMediaUrl = _stmt.getText(_columnIndexOfMediaUrl)
          }
          val _tmpFileName: String?
          if (_stmt.isNull(_columnIndexOfFileName)) {
            _tmpFileName = null
          } else {
            _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          }
          val _tmpMimeType: String?
          if (_stmt.isNull(_columnIndexOfMimeType)) {
            _tmpMimeType = null
          } else {
            _tmpMimeType = _stmt.getText(_columnIndexOfMimeType)
          }
          // Constructor arguments are positional and must keep MessageEntity's parameter order.
          _item =
              MessageEntity(_tmpId,_tmpConversationId,_tmpSenderId,_tmpSenderDisplayName,_tmpContent,_tmpCreatedAt,_tmpMessageType,_tmpMediaUrl,_tmpFileName,_tmpMimeType)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * createFlow runs the query once on collection and again after each write to messages.
   */
  public override fun observeForConversation(conversationId: String): Flow<List<MessageEntity>> {
    val _sql: String = "SELECT * FROM messages WHERE conversationId = ? ORDER BY createdAt ASC"
    // The false here is the in-transaction flag; the table list tells Room which invalidations
    // rerun this block.
    return createFlow(__db, false, arrayOf("messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // conversationId is the only bound argument; messages with equal createdAt values have no
        // defined order among themselves.
        _stmt.bindText(_argIndex, conversationId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfConversationId: Int = getColumnIndexOrThrow(_stmt, "conversationId")
        val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
        val _columnIndexOfSenderDisplayName: Int = getColumnIndexOrThrow(_stmt, "senderDisplayName")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfMessageType: Int = getColumnIndexOrThrow(_stmt, "messageType")
        val _columnIndexOfMediaUrl: Int = getColumnIndexOrThrow(_stmt, "mediaUrl")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfMimeType: Int = getColumnIndexOrThrow(_stmt, "mimeType")
        val _result: MutableList<MessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MessageEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpConversationId: String
          _tmpConversationId = _stmt.getText(_columnIndexOfConversationId)
          val _tmpSenderId: String
          _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
          val _tmpSenderDisplayName: String
          _tmpSenderDisplayName = _stmt.getText(_columnIndexOfSenderDisplayName)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpMessageType: String
          _tmpMessageType = _stmt.getText(_columnIndexOfMessageType)
          val _tmpMediaUrl: String?
          if (_stmt.isNull(_columnIndexOfMediaUrl)) {
            _tmpMediaUrl = null
          } else {
            _tmpMediaUrl = _stmt.getText(_columnIndexOfMediaUrl)
          }
          val _tmpFileName: String?
          if (_stmt.isNull(_columnIndexOfFileName)) {
            _tmpFileName = null
          } else {
            _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          }
          val _tmpMimeType: String?
          if (_stmt.isNull(_columnIndexOfMimeType)) {
            _tmpMimeType = null
          } else {
            _tmpMimeType = _stmt.getText(_columnIndexOfMimeType)
          }
          _item =
              MessageEntity(_tmpId,_tmpConversationId,_tmpSenderId,_tmpSenderDisplayName,_tmpContent,_tmpCreatedAt,_tmpMessageType,_tmpMediaUrl,_tmpFileName,_tmpMimeType)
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
     * Empty because every column maps to String, Long or a nullable String, which need no type
     * converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
