/*
 * Drives a two-step scan, front then back, through CaptureActivity with startActivityForResult. It
 * merges the back side's office and validdate into the front result and fills an eight-field form
 * from it. The EditText array, FIELD_IDS and values() share one field order, and submit() relies
 * on that order when it maps the edited text back into a new EXIDCardResult by index. recoResult
 * is the only state this class saves across recreation; the form text is kept by the EditText
 * views themselves.
 */
package dalravex.idcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import dalravex.exocrengine.EXIDCardResult;

/**
 * Reads both sides of an ID card with CaptureActivity (front, then back), shows the fields for
 * checking and correcting, and on OK returns ID_RETURN_RESULT with the read values (ID_RECO_RESULT),
 * the values as confirmed (ID_FINAL_RESULT) and whether any was changed (ID_EDITED). A failed or
 * cancelled scan, or leaving the form, returns RESULT_CANCELED with what was read so far.
 */
public class IDCardEditActivity extends Activity {

    public static final String ID_RECO_RESULT = "dalravex.idcard.recoResult";
    public static final String ID_FINAL_RESULT = "dalravex.idcard.finalResult";
    public static final String ID_EDITED = "dalravex.idcard.edited";
    public static final int ID_RETURN_RESULT = 200;

    private static final int SCAN_FRONT = 1;
    private static final int SCAN_BACK = 2;
    /**
     * This order must match values() and the indexes 0 to 7 in submit(), so adding a field means
     * changing all three.
     */
    private static final String[] FIELD_IDS = { "idcard_name", "idcard_sex", "idcard_nation", "idcard_birth",
            "idcard_address", "idcard_cardnum", "idcard_office", "idcard_validdate" };

    private EXIDCardResult recoResult;
    private final EditText[] edits = new EditText[FIELD_IDS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pkg = getApplicationContext().getPackageName();
        setContentView(ViewUtil.getResourseIdByName(pkg, "layout", "idcard_edit"));
        for (int i = 0; i < FIELD_IDS.length; i++) {
            edits[i] = (EditText) findViewById(ViewUtil.getResourseIdByName(pkg, "id", FIELD_IDS[i]));
        }
        findViewById(ViewUtil.getResourseIdByName(pkg, "id", "idcard_ok")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submit();
            }
        });
        // Only a fresh start launches the front scan. After recreation the saved read result is
        // restored instead, so a rotation does not restart scanning.
        if (savedInstanceState == null) {
            scan(true);
        } else {
            recoResult = savedInstanceState.getParcelable(ID_RECO_RESULT);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ID_RECO_RESULT, recoResult);
    }

    private void scan(boolean front) {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra(CaptureActivity.SHOULD_FRONT, front);
        startActivityForResult(intent, front ? SCAN_FRONT : SCAN_BACK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything other than RESULT_OK with data carrying a SCAN_RESULT gives null, and null ends
        // the whole flow through cancel().
        EXIDCardResult card = resultCode == RESULT_OK && data != null
                ? (EXIDCardResult) data.getParcelableExtra(CaptureActivity.SCAN_RESULT) : null;
        if (card == null) {
            cancel();
        } else if (requestCode == SCAN_FRONT) {
            recoResult = card;
            scan(false);
        } else {
            // Only office and validdate are taken from the back side; every other field of the
            // back result is dropped.
            recoResult.office = card.office;
            recoResult.validdate = card.validdate;
            String[] values = values(recoResult);
            for (int i = 0; i < edits.length; i++) {
                // Null fields show as empty text, which matches how submit() treats null when it
                // compares.
                edits[i].setText(values[i] == null ? "" : values[i]);
            }
        }
    }

    private static String[] values(EXIDCardResult r) {
        return new String[] { r.name, r.sex, r.nation, r.birth, r.address, r.cardnum, r.office, r.validdate };
    }

    private void submit() {
        EXIDCardResult finalResult = new EXIDCardResult();
        String[] v = new String[edits.length];
        boolean edited = false;
        String[] read = values(recoResult);
        // Each field is trimmed and then compared with the read value, with null counted as empty.
        // A field read as null and left blank is not an edit, but any trimmed text that differs
        // from the read text is. One changed field sets edited for the whole card.
        for (int i = 0; i < edits.length; i++) {
            v[i] = edits[i].getText().toString().trim();
            edited |= !v[i].equals(read[i] == null ? "" : read[i]);
        }
        // type is not on the form, so it is carried over unchanged from the read result.
        finalResult.type = recoResult.type;
        finalResult.name = v[0];
        finalResult.sex = v[1];
        finalResult.nation = v[2];
        finalResult.birth = v[3];
        finalResult.address = v[4];
        finalResult.cardnum = v[5];
        finalResult.office = v[6];
        finalResult.validdate = v[7];
        Intent intent = new Intent();
        intent.putExtra(ID_RECO_RESULT, recoResult);
        intent.putExtra(ID_FINAL_RESULT, finalResult);
        intent.putExtra(ID_EDITED, edited);
        // The result code is ID_RETURN_RESULT, which is 200 and not RESULT_OK, so callers must
        // check for 200.
        setResult(ID_RETURN_RESULT, intent);
        finish();
    }

    private void cancel() {
        // When nothing has been read yet, a new empty EXIDCardResult is sent, so the caller never
        // gets a null ID_RECO_RESULT extra.
        setResult(RESULT_CANCELED, new Intent().putExtra(ID_RECO_RESULT, recoResult != null ? recoResult : new EXIDCardResult()));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through cancel() instead of the default finish, so the caller still gets
        // RESULT_CANCELED along with whatever was read.
        cancel();
    }
}
