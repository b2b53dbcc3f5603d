/*
 * Holds one machine closing record for a list. It keeps an operator, two date strings and several
 * monetary totals. Every field is set only by the constructor and exposed only by a getter, so an
 * instance does not change after it is built.
 */
package srw.rest.app.appq4evolution.list;

/* Model para a lista de fechos da maquina */
public class FechoMaquina {

    private String operador;
    private String data;
    private String dataInicio;
    /**
     * Amounts are kept as given; the class computes nothing from them and does not check that
     * total agrees with the other values.
     */
    private double totalIn;
    private double totalOut;
    private double totalPago;
    private double totalOpIn;
    private double totalOpOut;
    private double total;

    /**
     * The parameters follow the field order, and six of them are adjacent doubles, so arguments
     * passed in the wrong order still compile and go unnoticed.
     */
    public FechoMaquina(String operador, String data, String dataInicio, double totalIn, double totalOut, double totalPago,
                        double totalOpIn, double totalOpOut, double total) {
        this.operador = operador;
        this.data = data;
        this.dataInicio = dataInicio;
        this.totalIn = totalIn;
        this.totalOut = totalOut;
        this.totalPago = totalPago;
        this.totalOpIn = totalOpIn;
        this.totalOpOut = totalOpOut;
        this.total = total;
    }

    public String getOperador() {
        return operador;
    }

    public String getData() {
        return data;
    }

    public String getDataInicio() {
        return dataInicio;
    }

    public double getTotalIn() {
        return totalIn;
    }

    public double getTotalOut() {
        return totalOut;
    }

    public double getTotalPago() {
        return totalPago;
    }

    public double getTotalOpIn() {
        return totalOpIn;
    }

    public double getTotalOpOut() {
        return totalOpOut;
    }

    public double getTotal() {
        return total;
    }
}
