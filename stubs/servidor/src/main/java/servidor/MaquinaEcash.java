/*
 * Stand-in for the Ecash cash machine (a device), http://<ip>/selfcashapi/: one JSON message per POST, told apart by
 * "tipo". It keeps its own state in memory: notes and coins, payments, pending requests and closings.
 */
package servidor;

import static servidor.Servidor.json;
import static servidor.Servidor.rota;

import org.json.JSONObject;

class MaquinaEcash {

    static void registar() {
        rota("/selfcashapi/", (corpo, troca) -> mensagem(json(corpo)));
    }

    static synchronized JSONObject mensagem(JSONObject pedido) {
        return new JSONObject().put("req_status", 0).put("error", "Mensagem desconhecida: " + pedido.opt("tipo"));
    }
}
