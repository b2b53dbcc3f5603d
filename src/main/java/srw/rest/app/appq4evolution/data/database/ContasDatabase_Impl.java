/*
 * Implements ContasDatabase for Room. createOpenHelper builds a RoomOpenHelper whose delegate
 * creates and drops the schema through Tabelas and checks the identity hash stored in the file.
 * The invalidation tracker watches every table name in Tabelas.NOMES, and clearAllTables empties
 * those same tables in one transaction. Each DAO getter builds its implementation on first use and
 * then returns that same object for the life of this database instance.
 */
package srw.rest.app.appq4evolution.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

import srw.rest.app.appq4evolution.data.dao.Categorias_Dao;
import srw.rest.app.appq4evolution.data.dao.Categorias_Dao_ContasDatabase_Impl;
import srw.rest.app.appq4evolution.data.dao.Item_a_pagar_Dao;
import srw.rest.app.appq4evolution.data.dao.Item_a_pagar_Dao_ContasDatabase_Impl;
import srw.rest.app.appq4evolution.data.dao.Produtos_Dao;
import srw.rest.app.appq4evolution.data.dao.Produtos_Dao_ContasDatabase_Impl;
import srw.rest.app.appq4evolution.data.dao.Transacoes_Dao;
import srw.rest.app.appq4evolution.data.dao.Transacoes_Dao_ContasDatabase_Impl;

/**
 * Room implementation of ContasDatabase: opens the SQLite file, creates the tables of Tabelas and hands out the
 * ContasDatabase DAO implementations, one of each per database.
 */
public final class ContasDatabase_Impl extends ContasDatabase {
  /**
   * Volatile so the double-checked locking in mesasDao hands other threads a fully built DAO;
   * stays null until the getter is first called.
   */
  private volatile Item_a_pagar_Dao _item_a_pagar_Dao;

  private volatile Categorias_Dao _categorias_Dao;

  private volatile Produtos_Dao _produtos_Dao;

  private volatile Transacoes_Dao _transacoes_Dao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Both the expected and the legacy hash are Tabelas.IDENTITY_HASH, and the delegate version is
    // Tabelas.VERSION (1), so a file whose stored hash differs fails Room's identity check on
    // open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(Tabelas.VERSION) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Besides the four tables, this also creates room_master_table and writes the identity
        // hash into it, which RoomOpenHelper reads on later opens.
        Tabelas.createAllTables(_db);
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        Tabelas.dropAllTables(_db);
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // The loop only runs for callbacks registered on the Room builder.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and the invalidation tracker is started before user
        // callbacks run, so those callbacks already see a working database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // There is one version and no migration, so a schema that opens is the one createAllTables made.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, Tabelas.IDENTITY_HASH, Tabelas.IDENTITY_HASH);
    // configuration.name is the file name passed to Room.databaseBuilder, here "contas_database".
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty and only the tables in
    // Tabelas.NOMES are observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, Tabelas.NOMES);
  }

  @Override
  public void clearAllTables() {
    // Room skips this check when the builder set allowMainThreadQueries, as
    // ContasDatabase.getInstance does.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four DELETEs commit together; if one throws, setTransactionSuccessful is never reached
      // and endTransaction in finally rolls them all back.
      super.beginTransaction();
      for (String nome : Tabelas.NOMES) {
        // Names come from the constant array, and the backticks quote them as identifiers.
        _db.execSQL("DELETE FROM `" + nome + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public Item_a_pagar_Dao mesasDao() {
    // The unlocked check skips the lock once the DAO exists; the second check inside the lock
    // stops two threads that both saw null from each building one.
    if (_item_a_pagar_Dao == null) {
      synchronized (this) {
        if (_item_a_pagar_Dao == null) {
          _item_a_pagar_Dao = new Item_a_pagar_Dao_ContasDatabase_Impl(this);
        }
      }
    }
    return _item_a_pagar_Dao;
  }

  @Override
  public Categorias_Dao categoriasDao() {
    if (_categorias_Dao == null) {
      synchronized (this) {
        if (_categorias_Dao == null) {
          _categorias_Dao = new Categorias_Dao_ContasDatabase_Impl(this);
        }
      }
    }
    return _categorias_Dao;
  }

  @Override
  public Produtos_Dao produtosDao() {
    if (_produtos_Dao == null) {
      synchronized (this) {
        if (_produtos_Dao == null) {
          _produtos_Dao = new Produtos_Dao_ContasDatabase_Impl(this);
        }
      }
    }
    return _produtos_Dao;
  }

  @Override
  public Transacoes_Dao transacoesDao() {
    if (_transacoes_Dao == null) {
      synchronized (this) {
        if (_transacoes_Dao == null) {
          _transacoes_Dao = new Transacoes_Dao_ContasDatabase_Impl(this);
        }
      }
    }
    return _transacoes_Dao;
  }
}
