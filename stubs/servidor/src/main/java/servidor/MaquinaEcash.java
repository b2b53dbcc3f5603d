/*
 * Stand-in for the Ecash cash machine (a device), http://<ip>/selfcashapi/: one JSON message per POST, told apart by
 * "tipo", amounts in cents. It keeps its own state in memory: notes and coins, payments, pending requests and
 * closings.
 *
 * No money is ever inserted at this stand-in: a payment (tipo 1) stays pending, with nothing inserted, until it is
 * cancelled (tipo 3): "tipo_annullamento" 1 ends it keeping what was inserted ("Parcial", which a refund, tipo 65,
 * may later give back), 2 gives back what was inserted ("Cancelado"). Its "payment_status" is 0 while pending and 2
 * once ended without being paid in full (1, paid in full, never happens here). An amount of zero or less is refused
 * with "id" 0, as the app reads an id in every reply to tipo 1.
 * Coins (hopper, 0.01 to 2 EUR) and notes (recycler: banconota_1 10 EUR, banconota_2 20 EUR) start at a middle
 * level; "alert" is 1 below the minimum level. Ending a refill (30, then 31) fills every denomination to its maximum;
 * emptying coins or notes (50 / 51, "full" 0 everything, 1 down to the minimum level, as the app's dialog sends it)
 * moves them into the cash box, which the operator then takes away (53). Tipo 40 pays an amount out to the operator,
 * largest denominations first, and refuses more than the machine holds or an amount it cannot make up. Closing the
 * till (60) records the totals since the last closing. The door (55) opens whenever the machine is on. Shut down
 * (81, restart 0) it refuses every message but a restart (81, restart 1), which stands for switching it on again.
 */
package servidor;

import static servidor.Servidor.json;
import static servidor.Servidor.rota;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class MaquinaEcash {

    /** A payment asked of the machine: the amount, what was inserted, given as change and refunded, and its state. */
    static class Pagamento {
        final int id;
        final int valor;
        final String operador;
        final long data = agora();
        int inserido, troco, reembolso;
        String estado = "Pendente", anuladoPor;

        Pagamento(int id, int valor, String operador) {
            this.id = id;
            this.valor = valor;
            this.operador = operador;
        }
    }

    /** One denomination, a coin of the hopper or a note of the recycler: its value, quantity and levels. */
    static class Gaveta {
        final int valor, minimo, maximo;
        int quantidade;

        Gaveta(int valor, int minimo, int maximo) {
            this.valor = valor;
            this.minimo = minimo;
            this.maximo = maximo;
            this.quantidade = (minimo + maximo) / 2;
        }

        JSONObject niveis() {
            return new JSONObject().put("quantita", quantidade).put("alert", quantidade < minimo ? 1 : 0)
                    .put("min_level", minimo).put("max_level", maximo);
        }
    }

    private static final Map<Integer, Pagamento> PAGAMENTOS = new LinkedHashMap<>();
    private static final List<JSONObject> FECHOS = new ArrayList<>();
    private static final Gaveta[] MOEDAS = {new Gaveta(1, 20, 100), new Gaveta(2, 20, 100), new Gaveta(5, 20, 100),
            new Gaveta(10, 20, 100), new Gaveta(20, 20, 100), new Gaveta(50, 20, 100), new Gaveta(100, 10, 60), new Gaveta(200, 10, 60)};
    private static final Gaveta[] NOTAS = {new Gaveta(1000, 5, 40), new Gaveta(2000, 5, 40)};
    private static int ultimoId, cofre, reposto, retirado;
    private static long inicioPeriodo = agora();
    private static boolean ligada = true, aCarregar;

    static void registar() {
        rota("/selfcashapi/", (corpo, troca) -> mensagem(json(corpo)));
    }

    static synchronized JSONObject mensagem(JSONObject pedido) {
        int tipo = pedido.optInt("tipo");
        if (!ligada && !(tipo == 81 && pedido.optInt("restart") == 1)) {
            return recusa("Máquina desligada");
        }
        switch (tipo) {
            case 1:
                return pagar(pedido);
            case 2:
                return estado(pedido);
            case 3:
                return anular(pedido);
            case 5:
                JSONObject pendentes = new JSONObject();
                for (Pagamento p : PAGAMENTOS.values()) {
                    if (p.estado.equals("Pendente")) {
                        pendentes.put("id_" + pendentes.length(), p.id);
                    }
                }
                return ok().put("pending_list", pendentes);
            case 20:
                JSONObject hopper = new JSONObject();
                for (Gaveta m : MOEDAS) {
                    JSONObject n = m.niveis();
                    hopper.put("moneta_" + m.valor, m.quantidade).put("moneta_" + m.valor + "_alert", n.get("alert"))
                            .put("moneta_" + m.valor + "_min_level", m.minimo).put("moneta_" + m.valor + "_max_level", m.maximo);
                }
                return ok().put("hopper", hopper).put("recycler", new JSONObject().put("banconota_1", NOTAS[0].niveis())
                        .put("banconota_2", NOTAS[1].niveis()));
            case 30:
                aCarregar = true;
                return ok();
            case 31:
                if (!aCarregar) {
                    return recusa("Nenhum carregamento iniciado");
                }
                aCarregar = false;
                for (Gaveta g : gavetas()) {
                    int falta = Math.max(0, g.maximo - g.quantidade);
                    reposto += falta * g.valor;
                    g.quantidade += falta;
                }
                return ok();
            case 40:
                return retirar(pedido.optInt("importo"));
            case 50:
            case 51:
                for (Gaveta g : tipo == 50 ? MOEDAS : NOTAS) {
                    int fica = pedido.optInt("full") == 1 ? Math.min(g.quantidade, g.minimo) : 0;
                    cofre += (g.quantidade - fica) * g.valor;
                    g.quantidade = fica;
                }
                return ok();
            case 53:
                retirado += cofre;
                cofre = 0;
                return ok();
            case 55:
                return ok();
            case 60:
                return fecharCaixa(pedido.optString("opName"));
            case 65:
                return reembolsar(pedido);
            case 71:
                JSONArray lista = new JSONArray();
                for (Pagamento p : PAGAMENTOS.values()) {
                    if (entre(p.data, pedido)) {
                        lista.put(new JSONObject().put("date", p.data).put("id", p.id).put("status", p.estado).put("amount", p.valor)
                                .put("inserted", p.inserido).put("rest", p.troco).put("refund", p.reembolso).put("operator", p.operador)
                                .putOpt("cancelled_by", p.anuladoPor));
                    }
                }
                return ok().put("payments", lista);
            case 73:
                JSONArray fechos = new JSONArray();
                for (JSONObject f : FECHOS) {
                    if (entre(f.getLong("date"), pedido)) {
                        fechos.put(f);
                    }
                }
                return ok().put("closings", fechos);
            case 81:
                ligada = pedido.optInt("restart") == 1;
                return ok();
            default:
                return recusa("Mensagem desconhecida: " + pedido.opt("tipo"));
        }
    }

    private static long agora() {
        return System.currentTimeMillis() / 1000;
    }

    private static JSONObject ok() {
        return new JSONObject().put("req_status", 1);
    }

    private static JSONObject recusa(String erro) {
        return new JSONObject().put("req_status", 0).put("error", erro);
    }

    private static Gaveta[] gavetas() {
        return new Gaveta[] {NOTAS[1], NOTAS[0], MOEDAS[7], MOEDAS[6], MOEDAS[5], MOEDAS[4], MOEDAS[3], MOEDAS[2], MOEDAS[1], MOEDAS[0]};
    }

    private static int conteudo() {
        int total = cofre;
        for (Gaveta g : gavetas()) {
            total += g.quantidade * g.valor;
        }
        return total;
    }

    /** Whether a date (unix seconds) lies between the request's "start_date" and "end_date". */
    private static boolean entre(long data, JSONObject pedido) {
        return data >= Long.parseLong(pedido.optString("start_date", "0")) && data <= Long.parseLong(pedido.optString("end_date", "" + Long.MAX_VALUE));
    }

    /** tipo 1: a new payment of "importo" cents (the app may send it as text); it stays pending (see the top). */
    private static JSONObject pagar(JSONObject pedido) {
        int valor = Integer.parseInt(pedido.optString("importo").trim());
        if (valor <= 0) {
            return recusa("Valor invalido").put("id", 0);
        }
        Pagamento pagamento = new Pagamento(++ultimoId, valor, pedido.optString("opName"));
        PAGAMENTOS.put(pagamento.id, pagamento);
        return new JSONObject().put("req_status", 1).put("id", pagamento.id);
    }

    /** tipo 2: the state of one payment. */
    private static JSONObject estado(JSONObject pedido) {
        Pagamento p = PAGAMENTOS.get(pedido.optInt("id"));
        if (p == null) {
            return recusa("Pagamento inexistente: " + pedido.opt("id"));
        }
        return ok().put("id", p.id).put("payment_status", p.estado.equals("Pendente") ? 0 : 2)
                .put("payment_details", new JSONObject().put("amount", p.valor).put("inserted", p.inserido).put("rest", p.troco));
    }

    /** tipo 3: cancels a pending payment, keeping (1) or giving back (2) what was inserted. */
    private static JSONObject anular(JSONObject pedido) {
        Pagamento p = PAGAMENTOS.get(pedido.optInt("id"));
        if (p == null || !p.estado.equals("Pendente")) {
            return recusa("Nenhum pagamento pendente com o id " + pedido.opt("id"));
        }
        if (pedido.optInt("tipo_annullamento") == 1) {
            p.estado = "Parcial";
        } else {
            p.reembolso = p.inserido - p.troco;
            p.estado = "Cancelado";
        }
        p.anuladoPor = pedido.optString("opName");
        return ok();
    }

    /** tipo 65: gives back what an ended payment kept; a pending, cancelled or refunded one is refused. */
    private static JSONObject reembolsar(JSONObject pedido) {
        Pagamento p = PAGAMENTOS.get(pedido.optInt("id"));
        if (p == null || !p.estado.equals("Parcial")) {
            return recusa("Pagamento sem valor a reembolsar: " + pedido.opt("id"));
        }
        p.reembolso = p.inserido - p.troco;
        p.estado = "Reembolsado";
        p.anuladoPor = pedido.optString("opName");
        return ok();
    }

    /** tipo 40: pays "importo" cents out to the operator, largest denominations first. */
    private static JSONObject retirar(int importo) {
        if (importo <= 0 || importo > conteudo() - cofre) {
            return recusa("A máquina não tem " + importo / 100.0 + " €");
        }
        int falta = importo;
        Gaveta[] gavetas = gavetas();
        int[] tirar = new int[gavetas.length];
        for (int i = 0; i < tirar.length; i++) {
            Gaveta g = gavetas[i];
            tirar[i] = Math.min(g.quantidade, falta / g.valor);
            falta -= tirar[i] * g.valor;
        }
        if (falta > 0) {
            return recusa("Não há moedas e notas para pagar " + importo / 100.0 + " €");
        }
        for (int i = 0; i < tirar.length; i++) {
            gavetas[i].quantidade -= tirar[i];
        }
        retirado += importo;
        return ok();
    }

    /** tipo 60: the totals since the last closing, recorded as a closing; the next period starts now. */
    private static JSONObject fecharCaixa(String operador) {
        int entrou = 0, saiu = 0;
        for (Pagamento p : PAGAMENTOS.values()) {
            if (p.data >= inicioPeriodo) {
                entrou += p.inserido;
                saiu += p.troco + p.reembolso;
            }
        }
        JSONObject fecho = new JSONObject().put("operator", operador).put("date", agora()).put("start_date", inicioPeriodo)
                .put("total_in", entrou).put("total_out", saiu).put("total_payments", entrou - saiu)
                .put("total_operator_in", reposto).put("total_operator_out", retirado).put("total_content", conteudo());
        FECHOS.add(fecho);
        inicioPeriodo = fecho.getLong("date");
        reposto = 0;
        retirado = 0;
        return new JSONObject(fecho.toString()).put("req_status", 1);
    }
}
