package srw.rest.app.appq4evolution.data.Entity;

/**
 * A product family kept on the device (table categorias), keyed by its code.
 */
public class Categorias_local {

    private byte[] imagem_pequena;
    private int codigo_produto;
    private String descricao;

    /**
     * The fields are set only here and there are no setters. The byte array is kept as passed, not
     * copied.
     */
    public Categorias_local(byte[] imagem_pequena, int codigo_produto, String descricao) {
        this.imagem_pequena = imagem_pequena;
        this.codigo_produto = codigo_produto;
        this.descricao = descricao;
    }

    public byte[] getImagem_pequena() {
        return imagem_pequena;
    }

    public int getCodigo_produto() {
        return codigo_produto;
    }

    public String getDescricao() {
        return descricao;
    }
}
