/*
 * Bridges date selection from a page in a WebView to native Android date picker dialogs. The page
 * calls one of the two @JavascriptInterface methods with a field id and a current value. The
 * method stores the id in a field and posts to the main thread, where it parses the value and
 * opens either a full-date dialog (8 characters) or a year-month dialog (any other length). The
 * chosen date, or a cancel notice on dismissal, goes back to the page through webView.loadUrl with
 * a javascript: URL. Both pairs of listeners share type, datePickerId and isPositiveBtnClicked, so
 * only one dialog is expected at a time.
 */
package com.icbc.im.web;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.DatePicker;

public class NativeWebViewDatePickerProxy {

    private WebView webView;
    /**
     * Bound to the main looper. JavaScript interface methods run off the UI thread, so dialogs and
     * loadUrl calls are posted through this handler.
     */
    private Handler hander;
    private Context context;
    /**
     * Id of the field that opened the latest dialog. Each show call overwrites it, and the
     * listeners read it when they report back.
     */
    private String datePickerId;
    /**
     * "0" for a year-month-day dialog and "1" for year-month. It is set when the dialog opens and
     * read by onDateSet to choose the output format.
     */
    private String type;
    /**
     * Set by onDateSet and cleared on dismissal, so the dismiss listeners can tell a confirmed
     * choice from a cancel. This relies on onDateSet running before onDismiss.
     */
    private boolean isPositiveBtnClicked;
    /**
     * Name of the page function that receives results from showNewDatePickerDialog's dialogs.
     */
    private String callBackName;
    /**
     * Value passed to showNewDatePickerDialog, sent back unchanged if that dialog is cancelled.
     */
    private String curDate;

    public NativeWebViewDatePickerProxy(Context context, WebView webView) {

        this.webView = webView;
        this.context = context;

        hander = new Handler(context.getMainLooper());
    }


    /**
     * Expects curDate as yyyyMMdd, or as a string starting with yyyyMM. Results go to the page's
     * setDatePickerDate function.
     */
    @JavascriptInterface
    public void showDatePickerDialog(String datePickerId, String curDate) {

        this.datePickerId = datePickerId;


        hander.post(new Runnable() {


            public void run() {

                // Exactly 8 characters selects the full-date dialog. Every other length is treated
                // as year-month, and only its first 6 characters are read.
                if (curDate.length() == 8) {

                    type = "0";
                    int year;
                    int monthOfYear;
                    int dayOfMonth;
                    try {
                        year = Integer.parseInt(curDate.substring(0, 4));
                        // DatePickerDialog months are 0-based, so a month field of 03 becomes
                        // index 2.
                        monthOfYear = Integer.parseInt(curDate.substring(4,
                                6)) - 1;
                        dayOfMonth = Integer.parseInt(curDate.substring(6));
                    } catch (NumberFormatException e) {
                        // Non-numeric input opens no dialog and sends nothing back to the page.
                        return;
                    }

                    // Years past 2100 are replaced by the last day of 2100; 11 is December as a
                    // 0-based index.
                    if (year > 2100) {
                        year = 2100;
                        monthOfYear = 11;
                        dayOfMonth = 31;
                    }

                    Dialog dialog = new DatePickerDialog(context, dateSetListener, year, monthOfYear, dayOfMonth);
                    dialog.setTitle("请选择日期");
                    dialog.setOnDismissListener(dismissListener);
                    dialog.show();


                } else {

                    type = "1";
                    int year;
                    int monthOfYear;
                    try {
                        year = Integer.parseInt(curDate.substring(0, 4));
                        monthOfYear = Integer.parseInt(curDate.substring(4,
                                6)) - 1;
                    } catch (NumberFormatException | IndexOutOfBoundsException e) {
                        // Strings shorter than 6 characters throw IndexOutOfBoundsException and,
                        // like non-numeric input, open no dialog.
                        return;
                    }
                    // Day is fixed at 1, since only year and month are reported for this type.
                    int dayOfMonth = 1;
                    if (year > 2100) {
                        year = 2100;
                        monthOfYear = 11;

                    }

                    // Uses the subclass so the title tracks the selected year and month.
                    Dialog dialog = new CustomerDatePickerDialog1(context, dateSetListener, year, monthOfYear, dayOfMonth);
                    dialog.setTitle("请选择日期");
                    dialog.show();
                    dialog.setOnDismissListener(dismissListener);

                    // Walks the dialog's view tree for its DatePicker after show(), when the
                    // window's views exist.
                    findDatePicker((ViewGroup) dialog.getWindow().getDecorView());

                }
            }
        });
    }

    /**
     * Same parsing as showDatePickerDialog, but results go to the page function named by
     * callBackName, and a cancel reports curDate back.
     */
    @JavascriptInterface
    public void showNewDatePickerDialog(String datePickerId, String curDate, String callBackName) {

        this.datePickerId = datePickerId;
        this.callBackName = callBackName;
        // Kept in a field because dismissNewListener needs it after this call has returned.
        this.curDate = curDate;


        hander.post(new Runnable() {


            public void run() {

                if (curDate.length() == 8) {

                    type = "0";
                    int year;
                    int monthOfYear;
                    int dayOfMonth;
                    try {
                        year = Integer.parseInt(curDate.substring(0, 4));
                        monthOfYear = Integer.parseInt(curDate.substring(4,
                                6)) - 1;
                        dayOfMonth = Integer.parseInt(curDate.substring(6));
                    } catch (NumberFormatException e) {
                        return;
                    }

                    if (year > 2100) {
                        year = 2100;
                        monthOfYear = 11;
                        dayOfMonth = 31;
                    }

                    Dialog dialog = new DatePickerDialog(context, dateNewSetListener, year, monthOfYear, dayOfMonth);
                    dialog.setTitle("请选择日期");
                    dialog.setOnDismissListener(dismissNewListener);
                    dialog.show();


                } else {

                    type = "1";
                    int year;
                    int monthOfYear;
                    try {
                        year = Integer.parseInt(curDate.substring(0, 4));
                        monthOfYear = Integer.parseInt(curDate.substring(4,
                                6)) - 1;
                    } catch (NumberFormatException | IndexOutOfBoundsException e) {
                        return;
                    }
                    int dayOfMonth = 1;
                    if (year > 2100) {
                        year = 2100;
                        monthOfYear = 11;

                    }

                    Dialog dialog = new CustomerDatePickerDialog1(context, dateNewSetListener, year, monthOfYear, dayOfMonth);
                    dialog.setTitle("请选择日期");
                    dialog.show();
                    dialog.setOnDismissListener(dismissNewListener);

                    findDatePicker((ViewGroup) dialog.getWindow().getDecorView());

                }
            }
        });
    }

    /**
     * Reports a confirmed choice to callBackName as one string argument holding JSON with id and
     * date keys.
     */
    private DatePickerDialog.OnDateSetListener dateNewSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            isPositiveBtnClicked = true;

            hander.post(new Runnable() {

                public void run() {

                    String datePickerDate = "";

                    if (type.equals("0")) {
                        // Pads to two digits: month index 2 gives "3" and then "03", and a day of
                        // 5 gives "05".
                        String month = String.valueOf(monthOfYear + 1);
                        if (month.length() < 2) {
                            month = "0" + month;
                        }

                        String day = String.valueOf(dayOfMonth);
                        if (day.length() < 2) {
                            day = "0" + day;
                        }

                        datePickerDate = String.valueOf(year) + month + day;
                    } else if (type.equals("1")) {
                        String month = String.valueOf(monthOfYear + 1);
                        if (month.length() < 2) {
                            month = "0" + month;
                        }

                        // Year-month output is 6 characters, yyyyMM.
                        datePickerDate = String.valueOf(year) + month;
                    }

                    webView.loadUrl("javascript: " + callBackName + "('{\"id\": \""
                            + datePickerId + "\", \"date\": \"" + datePickerDate
                            + "\"}')");

                }
            });
        }
    };

    /**
     * Same formatting as dateNewSetListener, but it calls setDatePickerDate with an object literal
     * instead of a JSON string.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            isPositiveBtnClicked = true;

            hander.post(new Runnable() {

                public void run() {

                    String datePickerDate = "";

                    if (type.equals("0")) {
                        String month = String.valueOf(monthOfYear + 1);
                        if (month.length() < 2) {
                            month = "0" + month;
                        }

                        String day = String.valueOf(dayOfMonth);
                        if (day.length() < 2) {
                            day = "0" + day;
                        }

                        datePickerDate = String.valueOf(year) + month + day;
                    } else if (type.equals("1")) {
                        String month = String.valueOf(monthOfYear + 1);
                        if (month.length() < 2) {
                            month = "0" + month;
                        }

                        datePickerDate = String.valueOf(year) + month;
                    }

                    webView.loadUrl("javascript: setDatePickerDate({id: '"
                            + datePickerId + "', date: '" + datePickerDate
                            + "'})");

                }
            });
        }
    };

    /**
     * Used by showDatePickerDialog. Any dismissal that did not follow onDateSet, such as the back
     * key or the cancel button, is reported as setDatePickerDate with an id and no date.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

        public void onDismiss(DialogInterface dialog) {

            if (!isPositiveBtnClicked) {

                hander.post(new Runnable() {

                    public void run() {
                        webView.loadUrl("javascript: setDatePickerDate({id: '"
                                + datePickerId + "'})");
                    }
                });
            }

            // Cleared on every dismissal so the next dialog starts unconfirmed.
            isPositiveBtnClicked = false;
        }
    };

    /**
     * Used by showNewDatePickerDialog. On cancel it returns the stored curDate as the date, so the
     * page gets its original value back.
     */
    private DialogInterface.OnDismissListener dismissNewListener = new DialogInterface.OnDismissListener() {

        public void onDismiss(DialogInterface dialog) {

            if (!isPositiveBtnClicked) {

                hander.post(new Runnable() {

                    public void run() {
                        webView.loadUrl("javascript: " + callBackName + "('{\"id\": \""
                                + datePickerId + "\", \"date\": \"" + curDate
                                + "\"}')");
                    }
                });
            }

            isPositiveBtnClicked = false;
        }
    };

    /**
     * DatePickerDialog whose title follows the picker as the user changes the date.
     */
    class CustomerDatePickerDialog1 extends DatePickerDialog {

        public CustomerDatePickerDialog1(Context context,
                                         DatePickerDialog.OnDateSetListener callBack, int year,
                                         int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);

        }

        public void onDateChanged(DatePicker view, int year, int month, int day) {
            super.onDateChanged(view, year, month, day);
            // Replaces the initial title with year-month, using a 1-based, unpadded month: index 0
            // shows as 1.
            this.setTitle(year + "-" + (month + 1));
        }
    }

    /**
     * Depth-first search of the view tree. It returns the first DatePicker found in child order,
     * or null for a null group or when none exists.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }


}
