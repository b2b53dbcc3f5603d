/*
 * Holds the one schema used by both databases. createAllTables runs CREATE TABLE IF NOT EXISTS for
 * four tables and then writes Room's master table with IDENTITY_HASH. dropAllTables, the
 * invalidation trackers and clearAllTables all work from NOMES, so NOMES must name every table
 * created here.
 */
package srw.rest.app.appq4evolution.data.database;

import androidx.room.RoomMasterTable;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The tables that the committed DAO implementations read and write, shared by MesasDatabase and ContasDatabase.
 */
final class Tabelas {

    static final int VERSION = 1;
    /**
     * Stored in room_master_table and used as both expected hashes. If it changes while VERSION
     * stays 1, files that already exist no longer pass Room's identity check.
     */
    static final String IDENTITY_HASH = "9b1f3c0e2d4a4f6e8a7c5b3d1e0f2a4c";
    /**
     * The order of these names is the order of the DELETEs in clearAllTables and of the DROPs in
     * dropAllTables.
     */
    static final String[] NOMES = {"Item_a_pagar", "categorias", "produto", "transacao"};

    private Tabelas() {
    }

    static void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Item_a_pagar` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `codCentroCusto` TEXT, `quantidade` REAL, `preco` REAL, `cod_produto` TEXT, `descricao` TEXT, `numero_linha` TEXT, `unidade` TEXT, `ano_doc` TEXT, `cod_doc` TEXT, `numero_doc` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `categorias` (`imagem_pequena` BLOB, `codigo_produto` INTEGER NOT NULL, `descricao` TEXT, PRIMARY KEY(`codigo_produto`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `produto` (`codigo_produto` REAL, `descricao` TEXT, `imagem_pequena` BLOB, `preco` TEXT, `precosIva` TEXT, `iva` TEXT, `categoriaId` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`codigo_produto`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `transacao` (`idTransacao` INTEGER NOT NULL, `numeroTalao` TEXT, `data` TEXT, `estado` TEXT, PRIMARY KEY(`idTransacao`))");
        // Room reads the master table on open to compare hashes, so it must be created along with
        // the data tables.
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
    }

    static void dropAllTables(SupportSQLiteDatabase _db) {
        for (String nome : NOMES) {
            _db.execSQL("DROP TABLE IF EXISTS `" + nome + "`");
        }
    }
}
