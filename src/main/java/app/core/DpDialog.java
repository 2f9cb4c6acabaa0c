package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import androidx.annotation.NonNull;

public class DpDialog extends android.app.Dialog {

    public Context context;

    public DpDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE); //상단 앱 이름 안 뜨게..
    }

    public int dpToPx(int dp) {
        // Uses the logical density; for example, density 2 turns 10 dp into 20 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
