/*
 * Stand-in for the QR code service (https://qrcode.example/QRCode/BOGetQrCode.php): the body is
 * "<operator>||<QR payload>"; the reply is the QR image of the payload, a PNG as Base64 text, made with ZXing.
 */
package servidor;

import static servidor.Servidor.rota;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

class QrCode {

    static void registar() {
        rota("/QRCode/BOGetQrCode.php", (corpo, troca) -> {
            String dados = corpo.contains("||") ? corpo.substring(corpo.indexOf("||") + 2) : corpo;
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(dados, BarcodeFormat.QR_CODE, 200, 200), "PNG", png);
            return Base64.getEncoder().encodeToString(png.toByteArray());
        });
    }
}
