package srw.rest.app.appq4evolution.models;

/**
 * A customer found by the customer search: tax number and name.
 */
public class ListaClientes {

    private String nif;
    private String nome;

    /**
     * Both values are kept as given, with no null or format check.
     */
    public ListaClientes(String nif, String nome) {
        this.nif = nif;
        this.nome = nome;
    }

    public String getNif() {
        return nif;
    }

    public String getNome() {
        return nome;
    }
}
