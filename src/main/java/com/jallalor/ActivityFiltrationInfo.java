/*
 * Shows localized text about HTTPS filtration and a Next button that opens ActivitySaveCertificate
 * with request code 4. The texts come from MainActivity.get_locale_value keys. When the save
 * screen returns OK, this screen also sets OK and finishes, so the success travels back along the
 * chain of screens. Result codes other than OK and CANCELED leave the result unchanged.
 */
package com.jallalor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ActivityFiltrationInfo extends Activity{
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK from the save step closes this screen with OK as well. A cancel only sets
        // CANCELED and leaves the screen open so the user can retry.
        if (requestCode == 4) {
            // A result for any other request code skips both branches and only reaches super.
            if (resultCode == RESULT_CANCELED)
                setResult(RESULT_CANCELED);
            else if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtration_info);

        TextView textViewFiltrationInfoTitle = findViewById(R.id.textViewFilteringHTTPsInfoTitle);
        TextView textViewFiltrationInfo = findViewById(R.id.textViewFilteringHTTPsInfo);
        TextView textViewFiltrationInfoMore = findViewById(R.id.textViewMoreInfo);
        Button buttonNext = findViewById(R.id.buttonAboutBuyNow);

        textViewFiltrationInfoTitle.setText(MainActivity.get_locale_value("filtration_info_title"));
        textViewFiltrationInfo.setText(MainActivity.get_locale_value("filtration_info_text"));
        textViewFiltrationInfoMore.setText(MainActivity.get_locale_value("filtration_info_more"));
        buttonNext.setText(MainActivity.get_locale_value("filtration_info_next"));

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityFiltrationInfo.this, ActivitySaveCertificate.class);
                // Request code 4 must match the check in onActivityResult, or the save step's OK
                // would not close this screen.
                startActivityForResult(intent, 4);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        // The action-bar home button closes the screen without setting a result.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
