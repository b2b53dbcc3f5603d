package srw.rest.app.appq4evolution.models;

/**
 * Used to store the fields of Categorias
 */
public class Categorias {
    /**
     * The product code and description are kept exactly as passed in. Nothing here checks for null
     * or empty values.
     */
    private String codigo_produto, descricao;
    private byte[] imagem_pequena;

    /**
     * Constructor of thee class
     * @param imagem_pequena image bytes
     * @param codigo_produto product code
     * @param descricao description
     */
    public Categorias(byte[] imagem_pequena, String codigo_produto, String descricao) {
        // The constructor takes the image first, unlike the field order, so callers must pass
        // arguments in the order (image, code, description).
        this.codigo_produto = codigo_produto;
        this.imagem_pequena = imagem_pequena;
        this.descricao = descricao;
    }

    /**
     * Get the product image
     * @return image bytes
     */
    public byte[] getImagem_pequena() {
        // Returns the same array that was stored, not a copy. Changes to it by the caller are seen
        // by this object.
        return imagem_pequena;
    }

    /**
     * Set the products images
     * @param imagem_pequena image bytes to set
     */
    public void setImagem_pequena(byte[] imagem_pequena) {
        // Stores the caller's array by reference. Later writes to that array change this object's
        // image.
        this.imagem_pequena = imagem_pequena;
    }

    /**
     * Get the product code
     * @return product code
     */
    public String getCodigo_produto() {
        return codigo_produto;
    }

    /**
     * Set the product code
     * @param codigo_produto product code to set
     */
    public void setCodigo_produto(String codigo_produto) {
        this.codigo_produto = codigo_produto;
    }

    /**
     * Get the description of the product
     * @return description's product
     */
    public String getDescricao() {
        return descricao;
    }

    /**
     * Set the description of the product
     * @param descricao set a description of the product
     */
    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
