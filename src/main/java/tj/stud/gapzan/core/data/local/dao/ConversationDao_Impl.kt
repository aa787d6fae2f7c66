/*
 * Implements ConversationDao on a Room database by turning ConversationEntity objects into rows of
 * the `conversations` table and back. The two write methods reuse adapters that are built once in
 * init, while each read method prepares its SQL on every call, binds the arguments and maps each
 * row into an entity. Every method runs inside performSuspending on the same __db: writes run in a
 * transaction and reads are read-only. The column order in the INSERT, the UPDATE, each bind block
 * and the entity constructor must stay aligned, so adding a column means editing all of them.
 */
package tj.stud.gapzan.core.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import tj.stud.gapzan.core.data.local.entity.ConversationEntity

@Suppress("ArrayInDataClass", "EnumEntryName", "RemoveRedundantQualifierName", "UNCHECKED_CAST")
public class ConversationDao_Impl(
  __db: RoomDatabase,
) : ConversationDao {
  /**
   * Every method borrows its connections from this database through performSuspending.
   */
  private val __db: RoomDatabase

  /**
   * Reused by every upsert call. Because its query uses INSERT OR REPLACE, a row whose id already
   * exists is replaced instead of being rejected.
   */
  private val __insertAdapterOfConversationEntity: EntityInsertAdapter<ConversationEntity>

  /**
   * Reused by every update call. It only ever rewrites an existing row and never adds one.
   */
  private val __updateAdapterOfConversationEntity: EntityDeleteOrUpdateAdapter<ConversationEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfConversationEntity = object : EntityInsertAdapter<ConversationEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `conversations` (`id`,`participantId1`,`participantId2`,`participant1Name`,`participant2Name`,`participant1Photo`,`participant2Photo`,`lastMessageText`,`lastMessageAt`,`unreadCountUser1`,`unreadCountUser2`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder indexes are 1-based and follow the column list in createQuery, so position 6
      // is participant1Photo and position 12 is createdAt.
      protected override fun bind(statement: SQLiteStatement, entity: ConversationEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.participantId1)
        statement.bindText(3, entity.participantId2)
        statement.bindText(4, entity.participant1Name)
        statement.bindText(5, entity.participant2Name)
        // bindText takes a non-null String, so a null photo has to be written as SQL NULL through
        // bindNull.
        val _tmpParticipant1Photo: String? = entity.participant1Photo
        if (_tmpParticipant1Photo == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpParticipant1Photo)
        }
        val _tmpParticipant2Photo: String? = entity.participant2Photo
        if (_tmpParticipant2Photo == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpParticipant2Photo)
        }
        statement.bindText(8, entity.lastMessageText)
        statement.bindLong(9, entity.lastMessageAt)
        // The unread counts are Int fields, and they are widened to Long because bindLong is the
        // statement's integer binder.
        statement.bindLong(10, entity.unreadCountUser1.toLong())
        statement.bindLong(11, entity.unreadCountUser2.toLong())
        statement.bindLong(12, entity.createdAt)
      }
    }
    this.__updateAdapterOfConversationEntity = object :
        EntityDeleteOrUpdateAdapter<ConversationEntity>() {
      // The SET list also writes `id`, and the WHERE clause takes a separate 13th parameter. The
      // bind block fills both from entity.id, so an update never changes a row's key.
      protected override fun createQuery(): String = "UPDATE OR ABORT `conversations` SET `id` = ?,`participantId1` = ?,`participantId2` = ?,`participant1Name` = ?,`participant2Name` = ?,`participant1Photo` = ?,`participant2Photo` = ?,`lastMessageText` = ?,`lastMessageAt` = ?,`unreadCountUser1` = ?,`unreadCountUser2` = ?,`createdAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ConversationEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.participantId1)
        statement.bindText(3, entity.participantId2)
        statement.bindText(4, entity.participant1Name)
        statement.bindText(5, entity.participant2Name)
        val _tmpParticipant1Photo: String? = entity.participant1Photo
        if (_tmpParticipant1Photo == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpParticipant1Photo)
        }
        val _tmpParticipant2Photo: String? = entity.participant2Photo
        if (_tmpParticipant2Photo == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpParticipant2Photo)
        }
        statement.bindText(8, entity.lastMessageText)
        statement.bindLong(9, entity.lastMessageAt)
        statement.bindLong(10, entity.unreadCountUser1.toLong())
        statement.bindLong(11, entity.unreadCountUser2.toLong())
        statement.bindLong(12, entity.createdAt)
        // This fills the WHERE clause. If no row has this id, the statement matches nothing and
        // the table stays the same.
        statement.bindText(13, entity.id)
      }
    }
  }

  /**
   * Runs the insert adapter in a write transaction. Calling it twice with the same id leaves one
   * row holding the second call's values, for example a new lastMessageText and new unread counts.
   */
  public override suspend fun upsert(conversation: ConversationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfConversationEntity.insert(_connection, conversation)
  }

  /**
   * Unlike upsert, this never creates a conversation. With OR ABORT, a constraint conflict stops
   * the statement instead of replacing rows.
   */
  public override suspend fun update(conversation: ConversationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfConversationEntity.handle(_connection, conversation)
  }

  /**
   * Returns the conversation with this id, or null if there is none. LIMIT 1 and a single step()
   * mean that at most one row is read.
   */
  public override suspend fun getById(id: String): ConversationEntity? {
    val _sql: String = "SELECT * FROM conversations WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // Columns are looked up by name because SELECT * gives no fixed order in the code. If a
        // column is missing, this throws instead of reading the wrong index.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfParticipantId1: Int = getColumnIndexOrThrow(_stmt, "participantId1")
        val _columnIndexOfParticipantId2: Int = getColumnIndexOrThrow(_stmt, "participantId2")
        val _columnIndexOfParticipant1Name: Int = getColumnIndexOrThrow(_stmt, "participant1Name")
        val _columnIndexOfParticipant2Name: Int = getColumnIndexOrThrow(_stmt, "participant2Name")
        val _columnIndexOfParticipant1Photo: Int = getColumnIndexOrThrow(_stmt, "participant1Photo")
        val _columnIndexOfParticipant2Photo: Int = getColumnIndexOrThrow(_stmt, "participant2Photo")
        val _columnIndexOfLastMessageText: Int = getColumnIndexOrThrow(_stmt, "lastMessageText")
        val _columnIndexOfLastMessageAt: Int = getColumnIndexOrThrow(_stmt, "lastMessageAt")
        val _columnIndexOfUnreadCountUser1: Int = getColumnIndexOrThrow(_stmt, "unreadCountUser1")
        val _columnIndexOfUnreadCountUser2: Int = getColumnIndexOrThrow(_stmt, "unreadCountUser2")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        // Stays null when step() finds no row, which is how an unknown id gives null instead of an
        // exception.
        val _result: ConversationEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpParticipantId1: String
          _tmpParticipantId1 = _stmt.getText(_columnIndexOfParticipantId1)
          val _tmpParticipantId2: String
          _tmpParticipantId2 = _stmt.getText(_columnIndexOfParticipantId2)
          val _tmpParticipant1Name: String
          _tmpParticipant1Name = _stmt.getText(_columnIndexOfParticipant1Name)
          val _tmpParticipant2Name: String
          _tmpParticipant2Name = _stmt.getText(_columnIndexOfParticipant2Name)
          // isNull is checked first, so a NULL photo column becomes a Kotlin null instead of being
          // read as text.
          val _tmpParticipant1Photo: String?
          if (_stmt.isNull(_columnIndexOfParticipant1Photo)) {
            _tmpParticipant1Photo = null
          } else {
            _tmpParticipant1Photo = _stmt.getText(_columnIndexOfParticipant1Photo)
          }
          val _tmpParticipant2Photo: String?
          if (_stmt.isNull(_columnIndexOfParticipant2Photo)) {
            _tmpParticipant2Photo = null
          } else {
            _tmpParticipant2Photo = _stmt.getText(_columnIndexOfParticipant2Photo)
          }
          val _tmpLastMessageText: String
          _tmpLastMessageText = _stmt.getText(_columnIndexOfLastMessageText)
          val _tmpLastMessageAt: Long
          _tmpLastMessageAt = _stmt.getLong(_columnIndexOfLastMessageAt)
          val _tmpUnreadCountUser1: Int
          // Integers come back as Long and are narrowed to the entity's Int field, the reverse of
          // the widening done in bind.
          _tmpUnreadCountUser1 = _stmt.getLong(_columnIndexOfUnreadCountUser1).toInt()
          val _tmpUnreadCountUser2: Int
          _tmpUnreadCountUser2 = _stmt.getLong(_columnIndexOfUnreadCountUser2).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // The arguments are positional and must follow the entity constructor's parameter order.
          // Two swapped String columns would compile but mix up the data.
          _result = ConversationEntity(_tmpId,_tmpParticipantId1,_tmpParticipantId2,_tmpParticipant1Name,_tmpParticipant2Name,_tmpParticipant1Photo,_tmpParticipant2Photo,_tmpLastMessageText,_tmpLastMessageAt,_tmpUnreadCountUser1,_tmpUnreadCountUser2,_tmpCreatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        // The statement is closed in finally, so it is released even when a column lookup or a row
        // read throws.
        _stmt.close()
      }
    }
  }

  /**
   * Lists every conversation where the user is in either participant slot, ordered by
   * lastMessageAt with the newest first. A user with no conversations gets an empty list.
   */
  public override suspend fun getForUser(userId: String): List<ConversationEntity> {
    val _sql: String = """
        |
        |        SELECT * FROM conversations
        |        WHERE participantId1 = ? OR participantId2 = ?
        |        ORDER BY lastMessageAt DESC
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The query has two placeholders, one for each participant column, so the same userId is
        // bound at index 1 and again at index 2.
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfParticipantId1: Int = getColumnIndexOrThrow(_stmt, "participantId1")
        val _columnIndexOfParticipantId2: Int = getColumnIndexOrThrow(_stmt, "participantId2")
        val _columnIndexOfParticipant1Name: Int = getColumnIndexOrThrow(_stmt, "participant1Name")
        val _columnIndexOfParticipant2Name: Int = getColumnIndexOrThrow(_stmt, "participant2Name")
        val _columnIndexOfParticipant1Photo: Int = getColumnIndexOrThrow(_stmt, "participant1Photo")
        val _columnIndexOfParticipant2Photo: Int = getColumnIndexOrThrow(_stmt, "participant2Photo")
        val _columnIndexOfLastMessageText: Int = getColumnIndexOrThrow(_stmt, "lastMessageText")
        val _columnIndexOfLastMessageAt: Int = getColumnIndexOrThrow(_stmt, "lastMessageAt")
        val _columnIndexOfUnreadCountUser1: Int = getColumnIndexOrThrow(_stmt, "unreadCountUser1")
        val _columnIndexOfUnreadCountUser2: Int = getColumnIndexOrThrow(_stmt, "unreadCountUser2")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        // Starts empty and gains one entity for each row that step() returns, so it stays empty
        // when no row matches.
        val _result: MutableList<ConversationEntity> = mutableListOf()
        // step() returns false after the last row, which ends the loop. Rows arrive already in the
        // ORDER BY order, so the list needs no sorting.
        while (_stmt.step()) {
          val _item: ConversationEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpParticipantId1: String
          _tmpParticipantId1 = _stmt.getText(_columnIndexOfParticipantId1)
          val _tmpParticipantId2: String
          _tmpParticipantId2 = _stmt.getText(_columnIndexOfParticipantId2)
          val _tmpParticipant1Name: String
          _tmpParticipant1Name = _stmt.getText(_columnIndexOfParticipant1Name)
          val _tmpParticipant2Name: String
          _tmpParticipant2Name = _stmt.getText(_columnIndexOfParticipant2Name)
          val _tmpParticipant1Photo: String?
          if (_stmt.isNull(_columnIndexOfParticipant1Photo)) {
            _tmpParticipant1Photo = null
          } else {
            _tmpParticipant1Photo = _stmt.getText(_columnIndexOfParticipant1Photo)
          }
          val _tmpParticipant2Photo: String?
          if (_stmt.isNull(_columnIndexOfParticipant2Photo)) {
            _tmpParticipant2Photo = null
          } else {
            _tmpParticipant2Photo = _stmt.getText(_columnIndexOfParticipant2Photo)
          }
          val _tmpLastMessageText: String
          _tmpLastMessageText = _stmt.getText(_columnIndexOfLastMessageText)
          val _tmpLastMessageAt: Long
          _tmpLastMessageAt = _stmt.getLong(_columnIndexOfLastMessageAt)
          val _tmpUnreadCountUser1: Int
          _tmpUnreadCountUser1 = _stmt.getLong(_columnIndexOfUnreadCountUser1).toInt()
          val _tmpUnreadCountUser2: Int
          _tmpUnreadCountUser2 = _stmt.getLong(_columnIndexOfUnreadCountUser2).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item =
              ConversationEntity(_tmpId,_tmpParticipantId1,_tmpParticipantId2,_tmpParticipant1Name,_tmpParticipant2Name,_tmpParticipant1Photo,_tmpParticipant2Photo,_tmpLastMessageText,_tmpLastMessageAt,_tmpUnreadCountUser1,_tmpUnreadCountUser2,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closed in finally, as in getById, so the statement is released even when reading a row
        // fails.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column is read and written directly as text or integers,
     * with no type converter in between.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
