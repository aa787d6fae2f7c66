/*
 * Implements AuthDatabase on Room's runtime. It creates and drops the single cached_users table,
 * checks on each open that the table on disk still has the expected columns, registers that table
 * for change tracking and hands out one shared AuthDao. Room calls createOpenDelegate and
 * createInvalidationTracker itself while the database is built and opened. The table name in
 * createAllTables, onValidateSchema, the tracker and clearAllTables must therefore stay identical,
 * and renaming it in only one place breaks opening or observing the table.
 */
package tj.stud.gapzan.feature.authentication.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass
import tj.stud.gapzan.feature.authentication.data.local.dao.AuthDao
import tj.stud.gapzan.feature.authentication.data.local.dao.AuthDao_Impl

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AuthDatabase_Impl : AuthDatabase() {
  /**
   * Built on the first authDao() call and reused afterwards, so every caller shares one DAO
   * instance bound to this database.
   */
  private val _authDao: Lazy<AuthDao> = lazy {
    AuthDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 1 plus two identity hashes; the first is the same value that createAllTables
    // stores in room_master_table.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "95d4dea6977d4ff0646ef0b19f1fcfa6", "41cc942fba17f1778d5786402772071a") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // The column set mirrors CachedUserEntity: photoUrl is the only nullable column, and the
        // two flags and both timestamps are stored as INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_users` (`id` TEXT NOT NULL, `email` TEXT NOT NULL, `displayName` TEXT NOT NULL, `photoUrl` TEXT, `emailVerified` INTEGER NOT NULL, `twoFactorEnabled` INTEGER NOT NULL, `verificationStatus` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `cachedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single row with id 42, so recreating the tables overwrites the
        // stored hash instead of adding a second row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '95d4dea6977d4ff0646ef0b19f1fcfa6')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `cached_users`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts change tracking on the opened connection, so observers of cached_users are
        // notified of writes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Runs before any migration; the schema here has no FTS tables, so there are no such
        // triggers to remove.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsCachedUsers: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The arguments are name, SQL type, not-null flag and primary-key position. id has
        // position 1, the single key column, and 0 on every other column keeps that column out of
        // the key.
        _columnsCachedUsers.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsCachedUsers.put("email", TableInfo.Column("email", "TEXT", true, 0, null, 1))
        _columnsCachedUsers.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0, null, 1))
        _columnsCachedUsers.put("photoUrl", TableInfo.Column("photoUrl", "TEXT", false, 0, null, 1))
        _columnsCachedUsers.put("emailVerified", TableInfo.Column("emailVerified", "INTEGER", true, 0, null, 1))
        _columnsCachedUsers.put("twoFactorEnabled", TableInfo.Column("twoFactorEnabled", "INTEGER", true, 0, null, 1))
        _columnsCachedUsers.put("verificationStatus", TableInfo.Column("verificationStatus", "TEXT", true, 0, null, 1))
        _columnsCachedUsers.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsCachedUsers.put("cachedAt", TableInfo.Column("cachedAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysCachedUsers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedUsers: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedUsers: TableInfo = TableInfo("cached_users", _columnsCachedUsers, _foreignKeysCachedUsers, _indicesCachedUsers)
        // Reads the table as it exists in the opened file. Any difference in columns, types,
        // nullability, key, foreign keys or indices makes the two TableInfo values unequal.
        val _existingCachedUsers: TableInfo = read(connection, "cached_users")
        if (!_infoCachedUsers.equals(_existingCachedUsers)) {
          // The invalid result carries both descriptions, Expected then Found, so a mismatch can
          // be read directly from the message.
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_users(tj.stud.gapzan.feature.authentication.data.local.entity.CachedUserEntity).
              | Expected:
              |${_infoCachedUsers}
              | Found:
              |${_existingCachedUsers}
              """.trimMargin())
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Only cached_users is observed; there are no shadow tables or views to map.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "cached_users")
  }

  public override fun clearAllTables() {
    // The false argument says the schema has no foreign keys while the table is emptied.
    super.performClear(false, "cached_users")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(AuthDao::class, AuthDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * No auto-migrations are declared for this version-1 schema, so none are built.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun authDao(): AuthDao {
    return _authDao.value
  }
}
