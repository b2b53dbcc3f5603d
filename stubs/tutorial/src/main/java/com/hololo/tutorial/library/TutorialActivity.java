/*
 * Stand-in for TutorialActivity of the tutorial library com.hololo.tutorial.library, which no registry here serves.
 * It is compiled into the app. It shows the added steps one after the other (image, title, content, summary on the
 * step's colour) with "Saltar" and "Seguinte" buttons, reports each step shown through currentFragmentPosition, and
 * calls finishTutorial() after the last step or on skip.
 */
package com.hololo.tutorial.library;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class TutorialActivity extends AppCompatActivity {

    private final List<Step> steps = new ArrayList<>();
    private int current;
    private LinearLayout root;
    private ImageView image;
    private TextView title, content, summary;
    private Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(48, 48, 48, 48);
        image = new ImageView(this);
        title = texto(24);
        content = texto(16);
        summary = texto(16);
        LinearLayout buttons = new LinearLayout(this);
        Button skip = new Button(this);
        skip.setText("Saltar");
        skip.setOnClickListener(v -> finishTutorial());
        next = new Button(this);
        next.setText("Concluir");
        next.setOnClickListener(v -> {
            if (current + 1 < steps.size()) {
                show(current + 1);
            } else {
                finishTutorial();
            }
        });
        buttons.addView(skip);
        buttons.addView(next);
        root.addView(image);
        root.addView(title);
        root.addView(content);
        root.addView(summary);
        root.addView(buttons);
        setContentView(root);
    }

    private TextView texto(int size) {
        TextView view = new TextView(this);
        view.setTextSize(size);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void addFragment(Step step) {
        steps.add(step);
        if (steps.size() == 1) {
            show(0);
        } else {
            next.setText("Seguinte");
        }
    }

    private void show(int position) {
        current = position;
        Step step = steps.get(position);
        root.setBackgroundColor(step.backgroundColor);
        image.setImageResource(step.drawable);
        title.setText(step.title);
        content.setText(step.content);
        summary.setText(step.summary);
        next.setText(position + 1 < steps.size() ? "Seguinte" : "Concluir");
        currentFragmentPosition(position);
    }

    public abstract void currentFragmentPosition(int position);

    public abstract void finishTutorial();
}
