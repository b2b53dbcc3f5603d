/*
 * Holds one table entry: the same nine text fields as an account entry, taken in the same
 * constructor order, plus an image as raw bytes. There are no setters, so values change only if
 * the image array itself is modified.
 */
package srw.rest.app.appq4evolution.models;

public class Mesas {

    private String codigo_centro_custo;
    private String descricao;
    private String nome_doc;
    private String ano_doc;
    private String cod_doc;
    private String numero_doc;
    private String saldo;
    private String mensagens;
    private String estado;
    /**
     * The array reference is stored and returned by plain assignment. A caller that changes the
     * array it passed in, or the one getImagem_pequena returns, changes this object's image.
     */
    private byte[] imagem_pequena;

    /**
     * nome_doc comes before descricao in the argument list. Nine of the ten parameters are
     * Strings, so misplaced arguments compile without warning.
     */
    public Mesas(String codigo_centro_custo, String nome_doc, String descricao, String ano_doc, String cod_doc,
            String numero_doc, String saldo, String mensagens, String estado, byte[] imagem_pequena) {
        this.codigo_centro_custo = codigo_centro_custo;
        this.nome_doc = nome_doc;
        this.descricao = descricao;
        this.ano_doc = ano_doc;
        this.cod_doc = cod_doc;
        this.numero_doc = numero_doc;
        this.saldo = saldo;
        this.mensagens = mensagens;
        this.estado = estado;
        this.imagem_pequena = imagem_pequena;
    }

    public String getCodigo_centro_custo() {
        return codigo_centro_custo;
    }

    public String getNomeDoc() {
        return nome_doc;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getAnoDoc() {
        return ano_doc;
    }

    public String getCodDoc() {
        return cod_doc;
    }

    public String getNumDoc() {
        return numero_doc;
    }

    public String getSaldo() {
        return saldo;
    }

    public String getMensagens() {
        return mensagens;
    }

    public String getEstado() {
        return estado;
    }

    /**
     * Returns the stored array itself, not a copy, so it may be null if null was passed in.
     */
    public byte[] getImagem_pequena() {
        return imagem_pequena;
    }

}
