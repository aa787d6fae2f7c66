/*
 * Stores and reads user account rows in the `app_users` table through Room's SQLite statement API.
 * Two statement adapters are built once in `init`; each holds the write SQL and binds every
 * `AppUserEntity` property to a numbered placeholder. `upsert` and `update` hand an adapter a
 * connection inside a write transaction. The four read methods each prepare a SELECT, bind their
 * arguments, look up column positions by name, step through the rows and rebuild entities field by
 * field, closing the statement in `finally`. Placeholder order in the adapters and the column
 * names used by the readers must stay in step with the table schema and the entity constructor.
 */
package tj.stud.gapzan.core.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import tj.stud.gapzan.core.`data`.local.entity.AppUserEntity

/**
 * Implements `AppUserDao` over one `RoomDatabase`. After `init` the instance holds only the
 * database and the two adapters, and every method gets its connection from `performSuspending`.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class AppUserDao_Impl(
  __db: RoomDatabase,
) : AppUserDao {
  /**
   * The database that every method runs against. No connection is kept in a field; each call
   * borrows one inside its `performSuspending` block.
   */
  private val __db: RoomDatabase

  /**
   * Writes a whole user row. Bind positions 1 to 15 in its `bind` must follow the column list in
   * its `createQuery`, or values land in the wrong columns without any error.
   */
  private val __insertAdapterOfAppUserEntity: EntityInsertAdapter<AppUserEntity>

  /**
   * Rewrites an existing user row. It has 16 placeholders, where the last one is the key in the
   * WHERE clause.
   */
  private val __updateAdapterOfAppUserEntity: EntityDeleteOrUpdateAdapter<AppUserEntity>
  init {
    this.__db = __db
    // With OR REPLACE, SQLite deletes any existing row that conflicts on a unique constraint, such
    // as the `id` key, and then inserts the new one. So a second insert with the same id
    // overwrites every column rather than failing.
    this.__insertAdapterOfAppUserEntity = object : EntityInsertAdapter<AppUserEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `app_users` (`id`,`email`,`displayName`,`displayNameLower`,`photoUrl`,`coverUrl`,`bio`,`passwordHash`,`passwordSalt`,`emailVerified`,`twoFactorEnabled`,`verificationStatus`,`rating`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Positions are 1-based and follow the column list. For example, `email` goes to 2 and
      // `passwordSalt` goes to 9. Text properties that are non-null in the entity are bound
      // directly.
      protected override fun bind(statement: SQLiteStatement, entity: AppUserEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.email)
        statement.bindText(3, entity.displayName)
        statement.bindText(4, entity.displayNameLower)
        // `photoUrl` and `coverUrl` are the only nullable text properties here. A null is bound as
        // SQL NULL, because `bindText` takes a non-null `String`.
        val _tmpPhotoUrl: String? = entity.photoUrl
        if (_tmpPhotoUrl == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpPhotoUrl)
        }
        val _tmpCoverUrl: String? = entity.coverUrl
        if (_tmpCoverUrl == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpCoverUrl)
        }
        statement.bindText(7, entity.bio)
        statement.bindText(8, entity.passwordHash)
        statement.bindText(9, entity.passwordSalt)
        // Booleans are stored as INTEGER 1 or 0. The readers below turn any non-zero value back
        // into true.
        val _tmp: Int = if (entity.emailVerified) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        val _tmp_1: Int = if (entity.twoFactorEnabled) 1 else 0
        statement.bindLong(11, _tmp_1.toLong())
        statement.bindText(12, entity.verificationStatus)
        // `rating` is stored as REAL, and both timestamps as INTEGER. This code does not convert
        // or check their units or ranges.
        statement.bindDouble(13, entity.rating)
        statement.bindLong(14, entity.createdAt)
        statement.bindLong(15, entity.updatedAt)
      }
    }
    this.__updateAdapterOfAppUserEntity = object : EntityDeleteOrUpdateAdapter<AppUserEntity>() {
      // With OR ABORT, a constraint violation aborts only this statement and throws. Because
      // `update` runs inside a transaction, that exception also rolls the transaction back.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `app_users` SET `id` = ?,`email` = ?,`displayName` = ?,`displayNameLower` = ?,`photoUrl` = ?,`coverUrl` = ?,`bio` = ?,`passwordHash` = ?,`passwordSalt` = ?,`emailVerified` = ?,`twoFactorEnabled` = ?,`verificationStatus` = ?,`rating` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      // Positions 1 to 15 match the insert adapter exactly, so a column added to one adapter must
      // be added to both.
      protected override fun bind(statement: SQLiteStatement, entity: AppUserEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.email)
        statement.bindText(3, entity.displayName)
        statement.bindText(4, entity.displayNameLower)
        val _tmpPhotoUrl: String? = entity.photoUrl
        if (_tmpPhotoUrl == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpPhotoUrl)
        }
        val _tmpCoverUrl: String? = entity.coverUrl
        if (_tmpCoverUrl == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpCoverUrl)
        }
        statement.bindText(7, entity.bio)
        statement.bindText(8, entity.passwordHash)
        statement.bindText(9, entity.passwordSalt)
        val _tmp: Int = if (entity.emailVerified) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        val _tmp_1: Int = if (entity.twoFactorEnabled) 1 else 0
        statement.bindLong(11, _tmp_1.toLong())
        statement.bindText(12, entity.verificationStatus)
        statement.bindDouble(13, entity.rating)
        statement.bindLong(14, entity.createdAt)
        statement.bindLong(15, entity.updatedAt)
        // Position 16 fills `WHERE id = ?` with the same id that SET writes back, so `update`
        // never changes a row's key. If no row has that id, nothing is written and no error is
        // raised.
        statement.bindText(16, entity.id)
      }
    }
  }

  /**
   * The flags passed to `performSuspending` are not read-only and in a transaction. The call
   * suspends until the insert-or-replace finishes, and it replaces all 15 columns of any
   * conflicting row.
   */
  public override suspend fun upsert(user: AppUserEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfAppUserEntity.insert(_connection, user)
  }

  /**
   * `handle` returns the number of rows changed, but this method discards it. A caller therefore
   * cannot tell whether any row matched the id.
   */
  public override suspend fun update(user: AppUserEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __updateAdapterOfAppUserEntity.handle(_connection, user)
  }

  /**
   * Returns the row whose primary key equals `userId`, or null if no such row exists.
   */
  public override suspend fun getById(userId: String): AppUserEntity? {
    val _sql: String = "SELECT * FROM app_users WHERE id = ? LIMIT 1"
    // Runs read-only and outside a transaction. The lambda's return value becomes the method's
    // result.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // This method has a single placeholder, so the index stays 1.
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, userId)
        // Column positions are resolved by name once, before stepping. `getColumnIndexOrThrow`
        // throws if the result of `SELECT *` lacks a column, for example when the table schema and
        // this code disagree.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfDisplayNameLower: Int = getColumnIndexOrThrow(_stmt, "displayNameLower")
        val _columnIndexOfPhotoUrl: Int = getColumnIndexOrThrow(_stmt, "photoUrl")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfBio: Int = getColumnIndexOrThrow(_stmt, "bio")
        val _columnIndexOfPasswordHash: Int = getColumnIndexOrThrow(_stmt, "passwordHash")
        val _columnIndexOfPasswordSalt: Int = getColumnIndexOrThrow(_stmt, "passwordSalt")
        val _columnIndexOfEmailVerified: Int = getColumnIndexOrThrow(_stmt, "emailVerified")
        val _columnIndexOfTwoFactorEnabled: Int = getColumnIndexOrThrow(_stmt, "twoFactorEnabled")
        val _columnIndexOfVerificationStatus: Int = getColumnIndexOrThrow(_stmt,
            "verificationStatus")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: AppUserEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpDisplayNameLower: String
          _tmpDisplayNameLower = _stmt.getText(_columnIndexOfDisplayNameLower)
          val _tmpPhotoUrl: String?
          if (_stmt.isNull(_columnIndexOfPhotoUrl)) {
            _tmpPhotoUrl = null
          } else {
            _tmpPhotoUrl = _stmt.getText(_columnIndexOfPhotoUrl)
          }
          val _tmpCoverUrl: String?
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmpCoverUrl = null
          } else {
            _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          }
          val _tmpBio: String
          _tmpBio = _stmt.getText(_columnIndexOfBio)
          val _tmpPasswordHash: String
          _tmpPasswordHash = _stmt.getText(_columnIndexOfPasswordHash)
          val _tmpPasswordSalt: String
          _tmpPasswordSalt = _stmt.getText(_columnIndexOfPasswordSalt)
          // SQLite has no boolean type. The stored integer becomes `true` when it is non-zero, so
          // 1 reads as true and 0 reads as false.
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
          val _tmpRating: Double
          _tmpRating = _stmt.getDouble(_columnIndexOfRating)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Named arguments tie each value to its constructor parameter, so reordering the
          // entity's parameters does not swap values here.
          _result = AppUserEntity(
            id = _tmpId,
            email = _tmpEmail,
            displayName = _tmpDisplayName,
            displayNameLower = _tmpDisplayNameLower,
            photoUrl = _tmpPhotoUrl,
            coverUrl = _tmpCoverUrl,
            bio = _tmpBio,
            passwordHash = _tmpPasswordHash,
            passwordSalt = _tmpPasswordSalt,
            emailVerified = _tmpEmailVerified,
            twoFactorEnabled = _tmpTwoFactorEnabled,
            verificationStatus = _tmpVerificationStatus,
            rating = _tmpRating,
            createdAt = _tmpCreatedAt,
            updatedAt = _tmpUpdatedAt,
          )
        } else {
          _result = null
        }
        // This label returns from the lambda only. The `finally` block still runs before the value
        // reaches the caller.
        return@performSuspending _result
      } finally {
        // Closing in `finally` releases the prepared statement even when binding, a column lookup
        // or row mapping throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getByEmail(email: String): AppUserEntity? {
    // There is no ORDER BY. If several rows share an email, this query does not fix which one
    // `LIMIT 1` returns.
    val _sql: String = "SELECT * FROM app_users WHERE email = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // Binds the email at position 1, the query's only placeholder.
        _stmt.bindText(_argIndex, email)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfDisplayNameLower: Int = getColumnIndexOrThrow(_stmt, "displayNameLower")
        val _columnIndexOfPhotoUrl: Int = getColumnIndexOrThrow(_stmt, "photoUrl")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfBio: Int = getColumnIndexOrThrow(_stmt, "bio")
        val _columnIndexOfPasswordHash: Int = getColumnIndexOrThrow(_stmt, "passwordHash")
        val _columnIndexOfPasswordSalt: Int = getColumnIndexOrThrow(_stmt, "passwordSalt")
        val _columnIndexOfEmailVerified: Int = getColumnIndexOrThrow(_stmt, "emailVerified")
        val _columnIndexOfTwoFactorEnabled: Int = getColumnIndexOrThrow(_stmt, "twoFactorEnabled")
        val _columnIndexOfVerificationStatus: Int = getColumnIndexOrThrow(_stmt,
            "verificationStatus")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: AppUserEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpDisplayNameLower: String
          _tmpDisplayNameLower = _stmt.getText(_columnIndexOfDisplayNameLower)
          val _tmpPhotoUrl: String?
          if (_stmt.isNull(_columnIndexOfPhotoUrl)) {
            _tmpPhotoUrl = null
          } else {
            _tmpPhotoUrl = _stmt.getText(_columnIndexOfPhotoUrl)
          }
          val _tmpCoverUrl: String?
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmpCoverUrl = null
          } else {
            _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          }
          val _tmpBio: String
          _tmpBio = _stmt.getText(_columnIndexOfBio)
          val _tmpPasswordHash: String
          _tmpPasswordHash = _stmt.getText(_columnIndexOfPasswordHash)
          val _tmpPasswordSalt: String
          _tmpPasswordSalt = _stmt.getText(_columnIndexOfPasswordSalt)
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
          val _tmpRating: Double
          _tmpRating = _stmt.getDouble(_columnIndexOfRating)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = AppUserEntity(
            id = _tmpId,
            email = _tmpEmail,
            displayName = _tmpDisplayName,
            displayNameLower = _tmpDisplayNameLower,
            photoUrl = _tmpPhotoUrl,
            coverUrl = _tmpCoverUrl,
            bio = _tmpBio,
            passwordHash = _tmpPasswordHash,
            passwordSalt = _tmpPasswordSalt,
            emailVerified = _tmpEmailVerified,
            twoFactorEnabled = _tmpTwoFactorEnabled,
            verificationStatus = _tmpVerificationStatus,
            rating = _tmpRating,
            createdAt = _tmpCreatedAt,
            updatedAt = _tmpUpdatedAt,
          )
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns up to `limit` users whose `displayNameLower` contains `query`, sorted alphabetically
   * by that column. If nothing matches, it returns an empty list, never null.
   */
  public override suspend fun searchByName(query: String, limit: Int): List<AppUserEntity> {
    // `trimMargin` strips everything up to and including each leading `|`. The leftover blank
    // lines and spaces do not affect SQLite.
    val _sql: String = """
        |
        |        SELECT * FROM app_users
        |        WHERE displayNameLower LIKE '%' || ? || '%'
        |        ORDER BY displayNameLower ASC
        |        LIMIT ?
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The query is wrapped as `'%' || ? || '%'`. For example, "ali" becomes `%ali%`, which
        // matches "alina" and "natali". An empty query becomes `%%`, which matches every row.
        // SQLite's default LIKE also ignores ASCII letter case.
        _stmt.bindText(_argIndex, query)
        _argIndex = 2
        // The limit is the second placeholder. A limit of 0 returns an empty list, and SQLite
        // treats a negative limit as no upper bound.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfDisplayNameLower: Int = getColumnIndexOrThrow(_stmt, "displayNameLower")
        val _columnIndexOfPhotoUrl: Int = getColumnIndexOrThrow(_stmt, "photoUrl")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfBio: Int = getColumnIndexOrThrow(_stmt, "bio")
        val _columnIndexOfPasswordHash: Int = getColumnIndexOrThrow(_stmt, "passwordHash")
        val _columnIndexOfPasswordSalt: Int = getColumnIndexOrThrow(_stmt, "passwordSalt")
        val _columnIndexOfEmailVerified: Int = getColumnIndexOrThrow(_stmt, "emailVerified")
        val _columnIndexOfTwoFactorEnabled: Int = getColumnIndexOrThrow(_stmt, "twoFactorEnabled")
        val _columnIndexOfVerificationStatus: Int = getColumnIndexOrThrow(_stmt,
            "verificationStatus")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // Rows are appended in the order SQLite returns them, which is the ORDER BY on
        // `displayNameLower`.
        val _result: MutableList<AppUserEntity> = mutableListOf()
        // The loop ends when `step()` returns false. Each pass builds one entity from the current
        // row.
        while (_stmt.step()) {
          val _item: AppUserEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpDisplayNameLower: String
          _tmpDisplayNameLower = _stmt.getText(_columnIndexOfDisplayNameLower)
          val _tmpPhotoUrl: String?
          if (_stmt.isNull(_columnIndexOfPhotoUrl)) {
            _tmpPhotoUrl = null
          } else {
            _tmpPhotoUrl = _stmt.getText(_columnIndexOfPhotoUrl)
          }
          val _tmpCoverUrl: String?
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmpCoverUrl = null
          } else {
            _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          }
          val _tmpBio: String
          _tmpBio = _stmt.getText(_columnIndexOfBio)
          val _tmpPasswordHash: String
          _tmpPasswordHash = _stmt.getText(_columnIndexOfPasswordHash)
          val _tmpPasswordSalt: String
          _tmpPasswordSalt = _stmt.getText(_columnIndexOfPasswordSalt)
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
          val _tmpRating: Double
          _tmpRating = _stmt.getDouble(_columnIndexOfRating)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // The constructor is called by position, so the arguments must follow `AppUserEntity`'s
          // parameter order. If two String parameters such as `displayName` and `bio` were swapped
          // in the entity, the values would be swapped here without a compile error.
          _item = AppUserEntity(_tmpId,_tmpEmail,_tmpDisplayName,_tmpDisplayNameLower,_tmpPhotoUrl,_tmpCoverUrl,_tmpBio,_tmpPasswordHash,_tmpPasswordSalt,_tmpEmailVerified,_tmpTwoFactorEnabled,_tmpVerificationStatus,_tmpRating,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every user row, newest `createdAt` first, or an empty list when the table is empty.
   */
  public override suspend fun getAll(): List<AppUserEntity> {
    // Rows with equal `createdAt` have no fixed order relative to each other, and there is no
    // LIMIT.
    val _sql: String = "SELECT * FROM app_users ORDER BY createdAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // This query has no arguments, so column lookup starts straight after prepare.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfDisplayNameLower: Int = getColumnIndexOrThrow(_stmt, "displayNameLower")
        val _columnIndexOfPhotoUrl: Int = getColumnIndexOrThrow(_stmt, "photoUrl")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfBio: Int = getColumnIndexOrThrow(_stmt, "bio")
        val _columnIndexOfPasswordHash: Int = getColumnIndexOrThrow(_stmt, "passwordHash")
        val _columnIndexOfPasswordSalt: Int = getColumnIndexOrThrow(_stmt, "passwordSalt")
        val _columnIndexOfEmailVerified: Int = getColumnIndexOrThrow(_stmt, "emailVerified")
        val _columnIndexOfTwoFactorEnabled: Int = getColumnIndexOrThrow(_stmt, "twoFactorEnabled")
        val _columnIndexOfVerificationStatus: Int = getColumnIndexOrThrow(_stmt,
            "verificationStatus")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<AppUserEntity> = mutableListOf()
        // Each step maps one row. The whole table is loaded into memory before the list is
        // returned.
        while (_stmt.step()) {
          val _item: AppUserEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpDisplayNameLower: String
          _tmpDisplayNameLower = _stmt.getText(_columnIndexOfDisplayNameLower)
          val _tmpPhotoUrl: String?
          if (_stmt.isNull(_columnIndexOfPhotoUrl)) {
            _tmpPhotoUrl = null
          } else {
            _tmpPhotoUrl = _stmt.getText(_columnIndexOfPhotoUrl)
          }
          val _tmpCoverUrl: String?
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmpCoverUrl = null
          } else {
            _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          }
          val _tmpBio: String
          _tmpBio = _stmt.getText(_columnIndexOfBio)
          val _tmpPasswordHash: String
          _tmpPasswordHash = _stmt.getText(_columnIndexOfPasswordHash)
          val _tmpPasswordSalt: String
          _tmpPasswordSalt = _stmt.getText(_columnIndexOfPasswordSalt)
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
          val _tmpRating: Double
          _tmpRating = _stmt.getDouble(_columnIndexOfRating)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // This positional constructor call follows the same parameter-order rule as the one in
          // `searchByName`.
          _item = AppUserEntity(_tmpId,_tmpEmail,_tmpDisplayName,_tmpDisplayNameLower,_tmpPhotoUrl,_tmpCoverUrl,_tmpBio,_tmpPasswordHash,_tmpPasswordSalt,_tmpEmailVerified,_tmpTwoFactorEnabled,_tmpVerificationStatus,_tmpRating,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        // Closing in `finally` frees the statement even if mapping throws partway through the
        // list.
        _stmt.close()
      }
    }
  }

  /**
   * The companion object exposes static metadata about this DAO implementation.
   */
  public companion object {
    /**
     * Returns an empty list because none of the bindings or reads above go through a type
     * converter. Every property maps directly to TEXT, INTEGER or REAL.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
