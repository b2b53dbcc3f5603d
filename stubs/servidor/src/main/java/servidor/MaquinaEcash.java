/*
 * Stand-in for the Ecash cash machine (a device), http://<ip>/selfcashapi/: one JSON message per POST, told apart by
 * "tipo", amounts in cents. It keeps its own state in memory: notes and coins, payments, pending requests and
 * closings.
 */
package servidor;

import static servidor.Servidor.json;
import static servidor.Servidor.rota;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

class MaquinaEcash {

    /** A payment asked of the machine: the amount, what was inserted so far, and its state. */
    static class Pagamento {
        final int id;
        final int valor;
        final String operador;
        final long data = System.currentTimeMillis() / 1000;
        int inserido;

        Pagamento(int id, int valor, String operador) {
            this.id = id;
            this.valor = valor;
            this.operador = operador;
        }
    }

    private static final Map<Integer, Pagamento> PAGAMENTOS = new LinkedHashMap<>();
    private static int ultimoId;

    static void registar() {
        rota("/selfcashapi/", (corpo, troca) -> mensagem(json(corpo)));
    }

    static synchronized JSONObject mensagem(JSONObject pedido) {
        switch (pedido.optInt("tipo")) {
            case 1:
                return pagar(pedido);
            default:
                return new JSONObject().put("req_status", 0).put("error", "Mensagem desconhecida: " + pedido.opt("tipo"));
        }
    }

    /** tipo 1: a new payment of "importo" cents (the app may send it as text); the customer pays it at the machine. */
    private static JSONObject pagar(JSONObject pedido) {
        int valor = Integer.parseInt(pedido.optString("importo").trim());
        if (valor <= 0) {
            return new JSONObject().put("req_status", 0).put("error", "Valor invalido");
        }
        Pagamento pagamento = new Pagamento(++ultimoId, valor, pedido.optString("opName"));
        PAGAMENTOS.put(pagamento.id, pagamento);
        return new JSONObject().put("req_status", 1).put("id", pagamento.id);
    }
}
