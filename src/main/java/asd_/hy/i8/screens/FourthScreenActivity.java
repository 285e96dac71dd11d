/*
 * Activity whose onCreate only sets one fixed layout resource as its content.
 */
package asd_.hy.i8.screens;

import android.app.Activity;
import android.os.Bundle;

public class FourthScreenActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131558553);
		
	}
}
