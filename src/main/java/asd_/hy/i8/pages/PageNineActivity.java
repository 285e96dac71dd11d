/*
 * Displays a single fixed layout once the base activity has processed its saved state.
 */
package asd_.hy.i8.pages;

import android.app.Activity;
import android.os.Bundle;

public class PageNineActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131558716);
	}
}
