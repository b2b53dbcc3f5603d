/*
 * Adds each keypad digit to pin and fills one dot per digit. The screen finishes as soon as the
 * typed text equals ConecaoFB.getPass(). After as many digits as there are dots without a match,
 * it shows an error and clears. dots must be filled before any keypad press.
 */
package srw.rest.app.appq4evolution;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import srw.rest.app.appq4evolution.Utils.ConecaoFB;

/**
 * PIN lock: the signed-in user's password, typed on the keypad, unlocks the screen. Each digit
 * fills the next of the eight dots.
 */
public class LockActivity extends AppCompatActivity {

    List<View> btnNumPads;
    List<ImageView> dots;
    private String pin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        new LockActivity_ViewBinding(this);
    }

    void onClick(Button button) {
        pin = pin + button.getText().toString();
        // The dot index is the new length minus one: the third digit fills dots[2].
        dots.get(pin.length() - 1).setImageResource(R.drawable.activity_lock_dot_filled);
        // The check runs after every digit, so a password shorter than the dot count unlocks as
        // soon as it is fully typed.
        if (pin.equals(ConecaoFB.getPass())) {
            finish();
        } else if (pin.length() == dots.size()) {
            Toast.makeText(this, "Código errado", Toast.LENGTH_SHORT).show();
            onClear();
        }
    }

    void onClear() {
        pin = "";
        for (ImageView dot : dots) {
            dot.setImageResource(R.drawable.activity_lock_dot_empty);
        }
    }
}
