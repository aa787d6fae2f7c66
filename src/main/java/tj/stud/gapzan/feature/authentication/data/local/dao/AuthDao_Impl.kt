/*
 * Implements the AuthDao contract on a RoomDatabase by preparing SQLite statements directly on a
 * connection that Room hands out. Writes go through a shared insert adapter or a prepared DELETE,
 * each run inside a write transaction. Single reads run read-only without a transaction, and
 * observeUser wraps the same read in a Flow tied to the cached_users table. Every read maps one
 * row column by column into a CachedUserEntity, turning 0/1 integers back into booleans and SQL
 * NULL into a null photoUrl. Each prepared statement is closed in a finally block.
 */
package tj.stud.gapzan.feature.authentication.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import tj.stud.gapzan.feature.authentication.data.local.entity.CachedUserEntity

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL",
    "UNUSED")
public class AuthDao_Impl(
  __db: RoomDatabase,
) : AuthDao {
  private val __db: RoomDatabase

  /**
   * Every insertUser call uses this one adapter, and Room supplies the connection at insert time,
   * so the adapter holds no connection field.
   */
  private val __insertAdapterOfCachedUserEntity: EntityInsertAdapter<CachedUserEntity>
    = object : EntityInsertAdapter<CachedUserEntity>() {
      // INSERT OR REPLACE matches the REPLACE conflict strategy declared on insertUser, and bind
      // fills the nine placeholders in the column order listed here.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `cached_users` (`id`,`email`,`displayName`,`photoUrl`,`emailVerified`,`twoFactorEnabled`,`verificationStatus`,`createdAt`,`cachedAt`) VALUES (?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CachedUserEntity) {
        // Parameter indexes start at 1 and must stay aligned with the column list in createQuery;
        // reordering either side silently stores values in the wrong columns.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.email)
        statement.bindText(3, entity.displayName)
        // photoUrl is the only nullable field, so it is the only one that may bind SQL NULL
        // instead of text.
        val _tmpPhotoUrl: String? = entity.photoUrl
        if (_tmpPhotoUrl == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpPhotoUrl)
        }
        // Booleans are stored as integers, true as 1 and false as 0, and the readers below turn
        // them back with a nonzero test.
        val _tmp: Int = if (entity.emailVerified) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        val _tmp_1: Int = if (entity.twoFactorEnabled) 1 else 0
        statement.bindLong(6, _tmp_1.toLong())
        statement.bindText(7, entity.verificationStatus)
        // Both timestamps are bound as raw Long values with no conversion; getLatestUser orders by
        // cachedAt, so that value decides which row counts as latest.
        statement.bindLong(8, entity.createdAt)
        statement.bindLong(9, entity.cachedAt)
      }
    }

  init {
    this.__db = __db
  }

  /**
   * Passes isReadOnly false and inTransaction true, so the insert commits as one write transaction
   * or not at all.
   */
  public override suspend fun insertUser(user: CachedUserEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfCachedUserEntity.insert(_connection, user)
  }

  public override suspend fun getUser(userId: String): CachedUserEntity? {
    val _sql: String = "SELECT * FROM cached_users WHERE id = ? LIMIT 1"
    // Passes isReadOnly true and inTransaction false, so this lookup takes a read connection and
    // opens no transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The user id is the only bound argument, and with LIMIT 1 at most one row can be stepped.
        _stmt.bindText(_argIndex, userId)
        // Column positions are looked up by name once per query and throw if the result lacks a
        // column, so renaming an entity column without updating these names fails here at runtime.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfPhotoUrl: Int = getColumnIndexOrThrow(_stmt, "photoUrl")
        val _columnIndexOfEmailVerified: Int = getColumnIndexOrThrow(_stmt, "emailVerified")
        val _columnIndexOfTwoFactorEnabled: Int = getColumnIndexOrThrow(_stmt, "twoFactorEnabled")
        val _columnIndexOfVerificationStatus: Int = getColumnIndexOrThrow(_stmt,
            "verificationStatus")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfCachedAt: Int = getColumnIndexOrThrow(_stmt, "cachedAt")
        val _result: CachedUserEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpPhotoUrl: String?
          if (_stmt.isNull(_columnIndexOfPhotoUrl)) {
            _tmpPhotoUrl = null
          } else {
            _tmpPhotoUrl = _stmt.getText(_columnIndexOfPhotoUrl)
          }
          val _tmpEmailVerified: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEmailVerified).toInt()
          // Any nonzero value counts as true: a stored 1 yields true and a stored 0 yields false.
          _tmpEmailVerified = _tmp != 0
          val _tmpTwoFactorEnabled: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTwoFactorEnabled).toInt()
          _tmpTwoFactorEnabled = _tmp_1 != 0
          val _tmpVerificationStatus: String
          _tmpVerificationStatus = _stmt.getText(_columnIndexOfVerificationStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpCachedAt: Long
          _tmpCachedAt = _stmt.getLong(_columnIndexOfCachedAt)
          // The constructor arguments are positional and must follow the entity's parameter order:
          // id, email, displayName, photoUrl, the two flags, verificationStatus, createdAt,
          // cachedAt.
          _result = CachedUserEntity(_tmpId,_tmpEmail,_tmpDisplayName,_tmpPhotoUrl,_tmpEmailVerified,_tmpTwoFactorEnabled,_tmpVerificationStatus,_tmpCreatedAt,_tmpCachedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or read throws,
        // before the exception leaves performSuspending.
        _stmt.close()
      }
    }
  }

  public override fun observeUser(userId: String): Flow<CachedUserEntity?> {
    val _sql: String = "SELECT * FROM cached_users WHERE id = ? LIMIT 1"
    // createFlow reruns the block and emits a new value whenever Room reports a change to
    // cached_users, so an insert or clearAll through this DAO pushes an update, including null
    // once the row is deleted; the false argument keeps each rerun outside a transaction.
    return createFlow(__db, false, arrayOf("cached_users")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfPhotoUrl: Int = getColumnIndexOrThrow(_stmt, "photoUrl")
        val _columnIndexOfEmailVerified: Int = getColumnIndexOrThrow(_stmt, "emailVerified")
        val _columnIndexOfTwoFactorEnabled: Int = getColumnIndexOrThrow(_stmt, "twoFactorEnabled")
        val _columnIndexOfVerificationStatus: Int = getColumnIndexOrThrow(_stmt,
            "verificationStatus")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfCachedAt: Int = getColumnIndexOrThrow(_stmt, "cachedAt")
        val _result: CachedUserEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpPhotoUrl: String?
          if (_stmt.isNull(_columnIndexOfPhotoUrl)) {
            _tmpPhotoUrl = null
          } else {
            _tmpPhotoUrl = _stmt.getText(_columnIndexOfPhotoUrl)
          }
          val _tmpEmailVerified: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEmailVerified).toInt()
          _tmpEmailVerified = _tmp != 0
          val _tmpTwoFactorEnabled: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTwoFactorEnabled).toInt()
          _tmpTwoFactorEnabled = _tmp_1 != 0
          val _tmpVerificationStatus: String
          _tmpVerificationStatus = _stmt.getText(_columnIndexOfVerificationStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpCachedAt: Long
          _tmpCachedAt = _stmt.getLong(_columnIndexOfCachedAt)
          _result = CachedUserEntity(_tmpId,_tmpEmail,_tmpDisplayName,_tmpPhotoUrl,_tmpEmailVerified,_tmpTwoFactorEnabled,_tmpVerificationStatus,_tmpCreatedAt,_tmpCachedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getLatestUser(): CachedUserEntity? {
    val _sql: String = "SELECT * FROM cached_users ORDER BY cachedAt DESC LIMIT 1"
    // No arguments are bound, and ORDER BY cachedAt DESC LIMIT 1 picks the row cached last: for
    // example, with rows cached at 100 and 250, the row at 250 is returned.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfPhotoUrl: Int = getColumnIndexOrThrow(_stmt, "photoUrl")
        val _columnIndexOfEmailVerified: Int = getColumnIndexOrThrow(_stmt, "emailVerified")
        val _columnIndexOfTwoFactorEnabled: Int = getColumnIndexOrThrow(_stmt, "twoFactorEnabled")
        val _columnIndexOfVerificationStatus: Int = getColumnIndexOrThrow(_stmt,
            "verificationStatus")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfCachedAt: Int = getColumnIndexOrThrow(_stmt, "cachedAt")
        val _result: CachedUserEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpPhotoUrl: String?
          if (_stmt.isNull(_columnIndexOfPhotoUrl)) {
            _tmpPhotoUrl = null
          } else {
            _tmpPhotoUrl = _stmt.getText(_columnIndexOfPhotoUrl)
          }
          val _tmpEmailVerified: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEmailVerified).toInt()
          _tmpEmailVerified = _tmp != 0
          val _tmpTwoFactorEnabled: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTwoFactorEnabled).toInt()
          _tmpTwoFactorEnabled = _tmp_1 != 0
          val _tmpVerificationStatus: String
          _tmpVerificationStatus = _stmt.getText(_columnIndexOfVerificationStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpCachedAt: Long
          _tmpCachedAt = _stmt.getLong(_columnIndexOfCachedAt)
          _result = CachedUserEntity(_tmpId,_tmpEmail,_tmpDisplayName,_tmpPhotoUrl,_tmpEmailVerified,_tmpTwoFactorEnabled,_tmpVerificationStatus,_tmpCreatedAt,_tmpCachedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAll(): Unit {
    val _sql: String = "DELETE FROM cached_users"
    // Runs as a write transaction like insertUser, and the DELETE has no WHERE clause, so it
    // removes every cached row.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step() runs the DELETE, and its boolean result is ignored because the statement
        // returns no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because this DAO registers no type converters; booleans and timestamps
     * are mapped inline above.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
