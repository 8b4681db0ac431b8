/*
 * Shows a country picker: it requests the nation list with an API key, sorts it by name, and lists
 * six fixed countries followed by alphabetical sections, each headed by its first letter, with
 * digits grouped under "#". A side bar of letters is built from the section index; touching or
 * dragging on it maps the finger's height to a section and scrolls the list there. The touch
 * position lives in static fields shared by the bar's touch listener and the scroll gesture
 * handler. Tapping a row returns its name, code and tel code to the caller and closes the screen.
 */
package com.valmefen.mcbt.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.setting.country.CountryListAdapter;
import com.valmefen.mcbt.setting.model.SettingDataSet;
import com.valmefen.mcbt.setting.network.SettingListRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingCountryActivity extends Activity implements SettingListRequest.ListResultListener
{

    /**
     * Last touch position on the side bar, static so the touch listener and ScrollGestureListener
     * share it; scroll distances move it between touches.
     */
    private static float touchX;
    private static float touchY;
    private Context context;
    private SettingListRequest countryListApi;
    private CountryListAdapter adapter = new CountryListAdapter();
    private ArrayList<SettingDataSet> nationList;
    private List<CountryListAdapter.CountryRow> countryItems;
    /**
     * sectionCount is the number of sections, not of shown labels, so touches map over every
     * section even when labels are skipped.
     */
    private int sectionCount; private int sideIndexHeight;
    /**
     * Each entry is {label, start index, end index} for one section, in list order, built in
     * onListLoaded.
     */
    private List<Object[]> sectionIndex = new ArrayList<>();
    /**
     * Maps a section letter to the position the list scrolls to: the first section maps to 0, the
     * top of the list, and later ones to their section row.
     */
    private HashMap<String, Integer> sectionPositions = new HashMap<>();
    private ListView countryListView = null;
    private GestureDetector gestureDetector;
    private AdapterView.OnItemClickListener itemClickListener;

    public SettingCountryActivity()
    {
        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                Object item = countryItems.get(position);
                CountryListAdapter.CountryItem countryData = (CountryListAdapter.CountryItem) item;
                Intent returnIntent = new Intent();
                returnIntent.putExtra("nationFn", countryData.nationName);
                returnIntent.putExtra("nationCd", countryData.nationCode);
                returnIntent.putExtra("nationTelCd", countryData.nationTelCode);
                // Hands the chosen country back as nationFn, nationCd and nationTelCd under result
                // code 5555 before closing.
                setResult(5555, returnIntent);

                finish();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.country_list);

        context = this;
        countryListView = (ListView) findViewById(R.id.country_list);
        countryListApi = new SettingListRequest(context, this);
        gestureDetector = new GestureDetector(this, new ScrollGestureListener());

        String url  = context.getResources().getString(R.string.EMS_NATION_LIST_URL);
        HashMap<String, String> params  = new HashMap<>();
        params.put("api_key", context.getResources().getString(R.string.ihub_api_key));
        countryListApi.requestSettingList(true, params, url);
    }

    @Override
    public boolean onTouchEvent(MotionEvent me)
    {
        return gestureDetector.onTouchEvent(me);
    }

    private void buildSideIndex()
    {
        final LinearLayout sideIndex = (LinearLayout)findViewById(R.id.sideIndex);
        sideIndex.removeAllViews();

        TextView currentLetter;
        sectionCount = sectionIndex.size();
        if (sectionCount > 0) {
            // Each label is allotted 20 pixels of bar height; an unmeasured bar of height 0 gives
            // a limit of 0.
            int indexMaxSize = (int) Math.floor(sideIndex.getHeight() / 20);
            double delta = 1;
            // halve the number of shown letters until they fit the side bar
            int indexSize = sectionCount;
            while (indexSize > indexMaxSize) {
                indexSize = indexSize / 2;
            }
            // Example: 26 sections on a 400-pixel bar give a limit of 20, so indexSize goes 26 to
            // 13, delta is 2, and labels 1, 3, ..., 25 are shown. With height 0, indexSize halves
            // down to 0, delta stays 1, and every label is shown.
            if (indexSize > 0) {
                delta = sectionCount / indexSize;
            }
            double index = 1;
            while (index <= sectionCount) {
                Object[] pair = sectionIndex.get((int) index - 1);
                String indexLabel = pair[0].toString();
                currentLetter = new TextView(this);
                currentLetter.setText(indexLabel);
                currentLetter.setGravity(Gravity.CENTER);
                currentLetter.setTextSize(15);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                currentLetter.setLayoutParams(params);
                sideIndex.addView(currentLetter);
                index += delta;
            }

            sideIndexHeight = sideIndex.getHeight();

            sideIndex.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent e) {

                    SettingCountryActivity.touchX = e.getX();
                    SettingCountryActivity.touchY = e.getY();
                    scrollToSection();
                    // Returning false leaves the touch unconsumed, so later moves in the same
                    // gesture can reach the activity's onTouchEvent and its gesture detector.
                    return false;
                }
            });
        }
    }

    public final void scrollToSection()
    {
        LinearLayout sideIndex = (LinearLayout) findViewById(R.id.sideIndex);
        sideIndexHeight = sideIndex.getHeight();
        // compute number of pixels for every side index item
        double pixelPerIndexItem = (double) sideIndexHeight / sectionCount;
        // compute the item index for given event position belongs to
        int itemPosition = (int) (SettingCountryActivity.touchY / pixelPerIndexItem);
        // get the item (we can do it since we know item index)

        if (itemPosition < sectionIndex.size()) {
            // Example: a 520-pixel bar with 26 sections gives 20 pixels each, so a touch at y 130
            // picks section 6, the seventh label, and the list jumps to that label's entry in
            // sectionPositions.
            Object[] indexItem = sectionIndex.get(itemPosition);
            int subitemPosition = sectionPositions.get(indexItem[0]);
            countryListView.setSelection(subitemPosition);
        }
    }

    final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // distanceX and distanceY are the previous position minus the current one, so
            // subtracting them moves the stored point with the finger; positions left of or above
            // the bar are ignored.
            SettingCountryActivity.touchX = SettingCountryActivity.touchX - distanceX;
            SettingCountryActivity.touchY = SettingCountryActivity.touchY - distanceY;
            if (SettingCountryActivity.touchX >= 0 && SettingCountryActivity.touchY >= 0) {
                scrollToSection();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    @Override
    public final void onListLoaded(final ArrayList<SettingDataSet> datas)
    {
        if (datas != null) {
            this.nationList = datas;
            // sorted by name, so each name below is read with its own code (by the same index)
            Collections.sort(this.nationList, (a, b) -> a.getNationFn().compareTo(b.getNationFn()));

            List<String> alphaNationList = new ArrayList<>();
            int size = this.nationList.size();
            for (int i=0; i < size; i++) {
                SettingDataSet data = this.nationList.get(i);
                alphaNationList.add(data.getNationFn());
            }

            // Both sorts use String's natural order, so alphaNationList lines up with nationList
            // index for index.
            Collections.sort(alphaNationList);

            countryItems = new ArrayList<>();
            new ArrayList<>();
            new ArrayList<>();

            // Matches one digit, so names starting with 0 to 9 fall under "#".
            Pattern pattern = Pattern.compile("[0-9]");

            // Six fixed rows fill positions 0 to 5, ahead of every section.
            countryItems.add(new CountryListAdapter.CountryItem("\uc911\uad6d", "CN", "86"));
            countryItems.add(new CountryListAdapter.CountryItem("\ud64d\ucf69", "HK", "852"));
            countryItems.add(new CountryListAdapter.CountryItem("\ub300\ub9cc", "TW", "886"));
            countryItems.add(new CountryListAdapter.CountryItem("\uc77c\ubcf8", "JP", "81"));
            countryItems.add(new CountryListAdapter.CountryItem("\ubbf8\uad6d", "US", "1"));
            countryItems.add(new CountryListAdapter.CountryItem("\ub300\ud55c\ubbfc\uad6d", "KR", "82"));

            int idx = 0;
            int itemIdx = 0;
            String prevCharactor = null;
            // Example after the fixed rows: Albania, Algeria, Bahamas give rows 6 "A", 7 Albania,
            // 8 Algeria, 9 "B", 10 Bahamas; sectionIndex gets {A, 0, 8} and {B, 9, 10}, and
            // sectionPositions maps A to 0 and B to 9.
            for (String nationFn : alphaNationList) {
                String currCharactor = nationFn.substring(0, 1);
                Matcher m = pattern.matcher(currCharactor);

                if (m.matches()) currCharactor = "#";
                // A letter change closes the previous section: its end is the last row added so
                // far, and itemIdx moves to the index where the new section row is about to go.
                if (prevCharactor != null && !currCharactor.equals(prevCharactor)) {
                    Object[] indexItem = new Object[3];
                    indexItem[0] = prevCharactor.toUpperCase(Locale.UK);
                    indexItem[1] = itemIdx;
                    itemIdx = countryItems.size() - 1;
                    indexItem[2] = itemIdx;
                    sectionIndex.add(indexItem);
                    itemIdx = itemIdx + 1;
                }

                if (!currCharactor.equals(prevCharactor)) {
                    countryItems.add(new CountryListAdapter.SectionRow(currCharactor));
                    sectionPositions.put(currCharactor, itemIdx);
                }
                // idx counts names, not rows, so it keeps indexing nationList while section rows
                // are inserted.
                countryItems.add(new CountryListAdapter.CountryItem(nationFn, nationList.get(idx).getNationCd(), nationList.get(idx).getNationTelCd()));

                prevCharactor = currCharactor;
                idx = idx + 1;
            }
            // add last element in section index
            if (prevCharactor != null) {
                // Closes the final section, which no letter change follows; an empty nation list
                // leaves prevCharactor null and adds nothing.
                Object[] indexItem = new Object[3];
                indexItem[0] = prevCharactor.toUpperCase(Locale.UK);
                indexItem[1] = itemIdx;
                indexItem[2] = countryItems.size() - 1;
                sectionIndex.add(indexItem);
            }

            this.adapter.setItems(countryItems);
            countryListView.setAdapter(this.adapter);
            countryListView.setOnItemClickListener(this.itemClickListener);

            // Built last, from the finished sectionIndex; if the bar has not been laid out yet,
            // its height reads 0 and every label is shown.
            this.buildSideIndex();
        }
    }
}
