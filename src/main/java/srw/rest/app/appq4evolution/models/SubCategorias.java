/*
 * Holds one subcategory: its code, description and image bytes. Every field has both a getter and
 * a setter, so any of them can be replaced after construction.
 */
package srw.rest.app.appq4evolution.models;

/**
 * Used to describe the fields of Subcategory
 */
public class SubCategorias {

    private String codigo_subcategoria;
    private String descricao;
    private byte [] imagem_pequena;

    /**
     * The image comes first in the argument list, ahead of the code and description.
     */
    public SubCategorias(byte[] imagem_pequena, String codigo_subcategoria, String descricao) {
        this.imagem_pequena = imagem_pequena;
        this.codigo_subcategoria = codigo_subcategoria;
        this.descricao = descricao;
    }

    public byte [] getImagem_pequena() {
        return imagem_pequena;
    }

    /**
     * Stores the array reference as given, so later changes to that array are visible through
     * getImagem_pequena.
     */
    public void setImagem_pequena(byte [] imagem_pequena) {
        this.imagem_pequena = imagem_pequena;
    }

    public String getCodigo_subcategoria() {
        return codigo_subcategoria;
    }

    public void setCodigo_subcategoria(String codigo_subcategoria) {
        this.codigo_subcategoria = codigo_subcategoria;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
