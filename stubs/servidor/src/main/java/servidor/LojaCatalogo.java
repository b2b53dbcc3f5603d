/*
 * Stand-in for the shop's PHP backend: the endpoints of the catalogue, client and table management screens.
 */
package servidor;

class LojaCatalogo {

    static void registar() {
    }
}
