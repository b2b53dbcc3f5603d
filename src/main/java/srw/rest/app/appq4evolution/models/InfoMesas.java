package srw.rest.app.appq4evolution.models;

/**
 * A line of a table's order; the same line as InfoContas, under the name the table screens use.
 */
public class InfoMesas extends InfoContas {

    public InfoMesas(String codigo_produto, String descricao, String numero_linha, double quantidade,
            double valor, String observacoes, String unidade) {
        // Passes every argument to InfoContas in the same order and adds nothing of its own.
        super(codigo_produto, descricao, numero_linha, quantidade, valor, observacoes, unidade);
    }
}
