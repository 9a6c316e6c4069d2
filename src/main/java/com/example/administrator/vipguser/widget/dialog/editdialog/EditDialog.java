/*
 * Builds bottom-anchored dialogs entirely in code and reports the user's choice through the action
 * callbacks. Each public create makes a dialog, assembles a view tree from the shared helpers
 * (column, button, panel, the wheel builders), and ends with setBottomContent, which installs it
 * and pins the window full-width to the screen bottom. The two region pickers share one province
 * tree, parsed from assets on first use and kept in a static field. Change listeners on the wheels
 * rebuild the dependent wheels from the current selections, and the OK handlers read those
 * selections back into one string.
 */
package com.example.administrator.vipguser.widget.dialog.editdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.vipguser.util.widget.OnWheelChangedListener;
import com.example.administrator.vipguser.util.widget.WheelAdapter;
import com.example.administrator.vipguser.util.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Bottom dialogs built in code: a list of up to four rows, the region pickers, the date picker and
 * the comment input. Each create only builds the dialog; the caller shows it.
 */
public class EditDialog extends Dialog {

    private static final String ADDRESS_ASSET = "address.json";
    /**
     * Parsed region tree shared by every region dialog; null until the first successful load, and
     * left null after a failed one so the next call tries again.
     */
    private static List<Region> provinces;

    private EditDialog(Context context) {
        super(context);
        // Must run before setContentView, which happens later in setBottomContent; requesting a
        // window feature after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * One row per item (at most four) and a cancel row. The Nth row calls clickItemN, then the
     * dialog closes.
     */
    public static EditDialog create(Context context, String[] items, final EditDialogAction action) {
        final EditDialog dialog = new EditDialog(context);
        LinearLayout content = column(context);
        // Items past the fourth are ignored, and an empty array gives a dialog with only the
        // cancel row.
        for (int i = 0; i < items.length && i < 4; i++) {
            // Effectively final copy of the index, so the anonymous listener can capture it.
            final int row = i;
            TextView item = dialog.button(items[i], Color.BLACK);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (row == 0) {
                        action.clickItem1();
                    } else if (row == 1) {
                        action.clickItem2();
                    } else if (row == 2) {
                        action.clickItem3();
                    } else {
                        action.clickItem4();
                    }
                    dialog.dismiss();
                }
            });
            // The first row sits flush at the top; each later row gets a 1 px top margin (raw
            // pixels, not dp) through which the gray column background shows as a divider.
            content.addView(item, rowParams(dialog.dp(48), i == 0 ? 0 : 1));
        }
        TextView cancel = dialog.button("取消", Color.GRAY);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The 8 dp gap above cancel shows the gray background as a band separating it from the
        // item rows.
        content.addView(cancel, rowParams(dialog.dp(48), dialog.dp(8)));
        dialog.setBottomContent(content);
        return dialog;
    }

    /**
     * Province, city and area wheels; OK reports "province city area zip", space separated.
     */
    public static EditDialog create(Context context, EditDialogAction_Time action, String zipCode) {
        // Passing true adds the third wheel and appends the chosen area's zip to the result.
        return createRegion(context, action, true);
    }

    /**
     * Province and city wheels; OK reports "province-city".
     */
    public static EditDialog create(Context context, EditDialogAction_Time action) {
        return createRegion(context, action, false);
    }

    /**
     * Year, month and day wheels, plus hour and minute when showTime is set. OK reports
     * "yyyy-MM-dd" or "yyyy-MM-dd HH:mm".
     */
    public static EditDialog create(Context context, final boolean showTime, String title, final EditDialogAction_Time action) {
        final EditDialog dialog = new EditDialog(context);
        final int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // Year items run from this value up to the current year, so a year wheel index plus 1900
        // is the year.
        final int firstYear = 1900;
        final com.example.administrator.vipguser.util.widget.selecttime.WheelView year = dialog.dateWheel(numbers(firstYear, thisYear, "年"));
        final com.example.administrator.vipguser.util.widget.selecttime.WheelView month = dialog.dateWheel(numbers(1, 12, "月"));
        final com.example.administrator.vipguser.util.widget.selecttime.WheelView day = dialog.dateWheel(numbers(1, 31, "日"));
        final com.example.administrator.vipguser.util.widget.selecttime.WheelView hour = dialog.dateWheel(numbers(0, 23, "时"));
        final com.example.administrator.vipguser.util.widget.selecttime.WheelView minute = dialog.dateWheel(numbers(0, 59, "分"));
        // Preselects 1990, index 1990 - 1900 = 90; the min keeps the index inside the list if the
        // current year is earlier.
        year.setCurrentItem(Math.min(1990, thisYear) - firstYear);
        // The day wheel keeps only the days of the chosen month.
        com.example.administrator.vipguser.util.widget.selecttime.OnWheelChangedListener monthLength =
                new com.example.administrator.vipguser.util.widget.selecttime.OnWheelChangedListener() {
                    @Override
                    public void onChanged(com.example.administrator.vipguser.util.widget.selecttime.WheelView wheel, int oldValue, int newValue) {
                        Calendar calendar = Calendar.getInstance();
                        // Clearing first stops leftover time and other fields from the current
                        // moment affecting the month length.
                        calendar.clear();
                        // Month wheel indices are zero-based like Calendar months, so no offset is
                        // needed; year index 100 with month index 1 is February 2000, whose
                        // maximum is 29.
                        calendar.set(firstYear + year.getCurrentItem(), month.getCurrentItem(), 1);
                        // Until a year or month change fires this, the day wheel keeps its initial
                        // 31 entries.
                        day.setAdapter(numbers(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
                    }
                };
        year.addChangingListener(monthLength);
        month.addChangingListener(monthLength);

        LinearLayout wheels = new LinearLayout(context);
        wheels.addView(year, wheelParams());
        wheels.addView(month, wheelParams());
        wheels.addView(day, wheelParams());
        if (showTime) {
            wheels.addView(hour, wheelParams());
            wheels.addView(minute, wheelParams());
        }
        View.OnClickListener ok = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Month and day items start at 1, hence the +1; Locale.US keeps ASCII digits.
                // Indices 90, 4 and 9 give "1990-05-10".
                String date = String.format(Locale.US, "%04d-%02d-%02d", firstYear + year.getCurrentItem(),
                        month.getCurrentItem() + 1, day.getCurrentItem() + 1);
                if (showTime) {
                    // Hour and minute items start at 0, so the indices are the values; 8 and 5
                    // append " 08:05". These two wheels are always created but added to the layout
                    // only when showTime is set.
                    date += String.format(Locale.US, " %02d:%02d", hour.getCurrentItem(), minute.getCurrentItem());
                }
                action.clickOk(date);
                dialog.dismiss();
            }
        };
        dialog.setBottomContent(dialog.panel("取消", title, "确定", action, ok, wheels));
        return dialog;
    }

    /**
     * A text box for a comment; the hint names the receiver when there is one. OK reports the
     * text, and does nothing while the box is empty.
     */
    public static EditDialog create(Context context, final EditDialogAction_Time action, String cancelText, String okText,
                                    String hint, String receiverName) {
        final EditDialog dialog = new EditDialog(context);
        final EditText editText = new EditText(context);
        // With a receiver, the hint reads "回复 " plus the name and the caller's hint is not used.
        editText.setHint(TextUtils.isEmpty(receiverName) ? hint : "回复 " + receiverName);
        editText.setMaxLines(4);
        editText.setTextColor(Color.BLACK);
        editText.setBackgroundColor(0xFFF2F2F2);
        editText.setPadding(dialog.dp(8), dialog.dp(8), dialog.dp(8), dialog.dp(8));
        LinearLayout box = new LinearLayout(context);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(dialog.dp(12), 0, dialog.dp(12), dialog.dp(12));
        box.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View.OnClickListener ok = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString().trim();
                // Whitespace-only text also stops here, so the dialog stays open and no callback
                // runs.
                if (text.length() == 0) {
                    return;
                }
                action.clickOk(text);
                dialog.dismiss();
            }
        };
        dialog.setBottomContent(dialog.panel(cancelText, "", okText, action, ok, box));
        // Shows the keyboard with the dialog and resizes the window so the bottom-anchored box
        // stays above it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    private static EditDialog createRegion(Context context, final EditDialogAction_Time action, final boolean withArea) {
        final EditDialog dialog = new EditDialog(context);
        // May be an empty list when the asset fails to load; every wheel is then empty and pick
        // returns null at each level.
        final List<Region> all = loadProvinces(context);
        final WheelView province = new WheelView(context);
        final WheelView city = new WheelView(context);
        final WheelView area = withArea ? new WheelView(context) : null;
        province.setAdapter(new TextAdapter(Region.names(all)));
        // Initial city and area lists follow the province and city wheels' current items.
        city.setAdapter(new TextAdapter(Region.names(children(all, province))));
        if (area != null) {
            area.setAdapter(new TextAdapter(Region.names(children(children(all, province), city))));
        }
        // A new province restarts the cities, and a new city restarts the areas.
        OnWheelChangedListener refresh = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only a province change rebuilds the cities and resets them to the first. The
                // area block runs after it, so on a province change the areas come from the new
                // province's first city.
                if (wheel == province) {
                    city.setAdapter(new TextAdapter(Region.names(children(all, province))));
                    city.setCurrentItem(0);
                }
                if (area != null) {
                    area.setAdapter(new TextAdapter(Region.names(children(children(all, province), city))));
                    area.setCurrentItem(0);
                }
            }
        };
        province.addChangingListener(refresh);
        city.addChangingListener(refresh);

        LinearLayout wheels = new LinearLayout(context);
        wheels.addView(province, wheelParams());
        wheels.addView(city, wheelParams());
        if (area != null) {
            wheels.addView(area, wheelParams());
        }
        View.OnClickListener ok = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Region p = pick(all, province);
                // Each level is looked up in the one above; a null at any level makes every lower
                // level null.
                Region c = p == null ? null : pick(p.children, city);
                Region a = c == null || area == null ? null : pick(c.children, area);
                // When the selection is incomplete no callback runs, yet the dialog still closes
                // without clickCancle.
                if (withArea && a != null) {
                    action.clickOk(p.name + " " + c.name + " " + a.name + " " + a.zip);
                } else if (!withArea && c != null) {
                    action.clickOk(p.name + "-" + c.name);
                }
                dialog.dismiss();
            }
        };
        dialog.setBottomContent(dialog.panel("取消", "选择地区", "确定", action, ok, wheels));
        return dialog;
    }

    private static Region pick(List<Region> regions, WheelView wheel) {
        int index = wheel.getCurrentItem();
        // An index at or past the end, as with an empty list, gives null rather than an exception.
        return index < regions.size() ? regions.get(index) : null;
    }

    private static List<Region> children(List<Region> regions, WheelView wheel) {
        Region region = pick(regions, wheel);
        // A new empty list on a missing parent lets callers chain children calls and build empty
        // adapters.
        return region == null ? new ArrayList<Region>() : region.children;
    }

    /**
     * The region tree from assets/address.json: provinces with "cities", cities with "areas",
     * areas with a "zip".
     */
    private static synchronized List<Region> loadProvinces(Context context) {
        // Synchronized, so callers racing on the first use parse the asset only once.
        if (provinces == null) {
            try {
                InputStream in = context.getAssets().open(ADDRESS_ASSET);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // The whole asset is gathered as bytes before decoding, since a multi-byte UTF-8
                // character may be split across two 4096-byte reads.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                provinces = Region.parse(new JSONArray(out.toString("UTF-8")));
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                // The empty result is returned without being cached in provinces.
                return new ArrayList<Region>();
            }
        }
        return provinces;
    }

    private static class Region {
        String name;
        String zip;
        List<Region> children = new ArrayList<Region>();

        static List<Region> parse(JSONArray array) throws JSONException {
            List<Region> regions = new ArrayList<Region>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Region region = new Region();
                region.name = object.getString("name");
                // optString gives "" when an entry has no zip.
                region.zip = object.optString("zip");
                JSONArray children = object.optJSONArray("cities");
                // Provinces carry "cities" and cities carry "areas"; an entry with neither passes
                // null, which the loop's null check turns into an empty child list.
                region.children = parse(children != null ? children : object.optJSONArray("areas"));
                regions.add(region);
            }
            return regions;
        }

        static String[] names(List<Region> regions) {
            String[] names = new String[regions.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = regions.get(i).name;
            }
            return names;
        }
    }

    /**
     * Fixed texts for both wheel kinds.
     */
    private static class TextAdapter implements WheelAdapter {
        private final String[] items;

        TextAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.length;
        }

        @Override
        public String getItem(int index) {
            // Returns null for any index outside the array.
            return index >= 0 && index < items.length ? items[index] : null;
        }

        @Override
        public int getMaximumLength() {
            // Stays -1 for an empty array; for "1990年" alone the result is 5.
            int max = -1;
            for (String item : items) {
                max = Math.max(max, item.length());
            }
            return max;
        }
    }

    private static TextAdapter numbers(int from, int to, String unit) {
        // Both ends are included: numbers(1, 12, "月") gives 12 items, "1月" through "12月".
        String[] items = new String[to - from + 1];
        for (int i = 0; i < items.length; i++) {
            items[i] = (from + i) + unit;
        }
        return new TextAdapter(items);
    }

    /**
     * The date wheels use the selecttime WheelView type, not the util.widget one used by the
     * region pickers.
     */
    private com.example.administrator.vipguser.util.widget.selecttime.WheelView dateWheel(TextAdapter adapter) {
        com.example.administrator.vipguser.util.widget.selecttime.WheelView wheel =
                new com.example.administrator.vipguser.util.widget.selecttime.WheelView(getContext());
        wheel.setAdapter(adapter);
        return wheel;
    }

    /**
     * A bar with cancel, title and OK above the body. Cancel, like the back key, reports clickCancle.
     */
    private LinearLayout panel(String cancelText, String title, String okText, final EditDialogAction_Time action,
                               View.OnClickListener ok, View body) {
        Context context = getContext();
        LinearLayout content = column(context);
        content.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button(cancelText, Color.GRAY);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // Registered on the dialog, so it also fires on the back key and on any other cancel; each
        // create calls panel once, so this is the only cancel listener.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                action.clickCancle();
            }
        });
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(16);
        titleView.setGravity(Gravity.CENTER);
        TextView okView = button(okText, 0xFF1E88E5);
        okView.setOnClickListener(ok);
        bar.addView(cancel, new LinearLayout.LayoutParams(dp(72), dp(48)));
        // Zero width with weight 1 gives the title all the space left between the two 72 dp
        // buttons.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(okView, new LinearLayout.LayoutParams(dp(72), dp(48)));
        content.addView(bar);
        content.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return content;
    }

    private static LinearLayout column(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFE0E0E0);
        return layout;
    }

    /**
     * A text row on white that turns gray while pressed.
     */
    private TextView button(String text, int textColor) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(textColor);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        StateListDrawable background = new StateListDrawable();
        // StateListDrawable uses the first matching state set, and the empty set matches
        // everything, so the pressed entry must come first.
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFFDDDDDD));
        background.addState(new int[0], new ColorDrawable(Color.WHITE));
        view.setBackgroundDrawable(background);
        // Makes the pressed state and its gray background show even on rows whose listener is set
        // later.
        view.setClickable(true);
        return view;
    }

    private static LinearLayout.LayoutParams rowParams(int height, int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.topMargin = topMargin;
        return params;
    }

    private static LinearLayout.LayoutParams wheelParams() {
        // Zero width with equal weight splits the row evenly, so three wheels each get a third.
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    }

    private int dp(int value) {
        // Adds 0.5 before truncating to round to the nearest pixel: 48 dp at density 1.33 is
        // 63.84, which becomes 64.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private void setBottomContent(View content) {
        setContentView(content);
        Window window = getWindow();
        // A transparent background drops the default dialog frame, so the content reaches the
        // screen edges.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // Applied after setContentView so the window spans the full width and is only as tall as
        // its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
