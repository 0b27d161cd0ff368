/*
 * An activity that adds nothing to AppCompatActivity's default behaviour.
 */
package com.soldalin.mpa;

import androidx.appcompat.app.AppCompatActivity;

public class EmptyActivity extends AppCompatActivity {
}
