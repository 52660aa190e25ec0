/*
 * Empty Activity subclass with no overridden callbacks and no behaviour.
 */
package cn.garrotro.health.activity;

import android.app.Activity;

public class MainActivity extends Activity {
}
