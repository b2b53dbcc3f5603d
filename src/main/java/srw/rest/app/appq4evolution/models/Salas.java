/*
 * Holds one room as three strings, type code, description and state, that are set in the
 * constructor and only read afterwards.
 */
package srw.rest.app.appq4evolution.models;

public class Salas {

    private String codigo_tipo;
    private String descricaoSala;
    private String estado;

    public Salas(String codigo_tipo, String descricaoSala, String estado) {
        this.codigo_tipo = codigo_tipo;
        this.descricaoSala = descricaoSala;
        this.estado = estado;
    }

    public String getCodigo_tipo() {
        return codigo_tipo;
    }

    public String getDescricaoSala() {
        return descricaoSala;
    }

    public String getEstado() {
        return estado;
    }

}
