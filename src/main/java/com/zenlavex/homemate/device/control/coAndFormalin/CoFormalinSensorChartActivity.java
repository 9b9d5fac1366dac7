/*
 * Shows carbon monoxide, formaldehyde, temperature or humidity statistics as four switchable
 * charts (hour, day, week, month), picked by the integer "style" extra. onCreate fills every chart
 * from local DAOs. onResume selects the hour tab and, when online, asks the server for hourly
 * averages and triggers table loads for the day, week and month data. The results come back
 * through onResultReturn and onLoadFinished, which post messages to the handler. The handler
 * re-reads or redraws the affected chart and refreshes the summary rows on the main thread. Four
 * loaded flags decide when the progress bar can stop and when a chart may show its no-data state,
 * and four check indices remember the chosen point of each tab.
 */
package com.zenlavex.homemate.device.control.coAndFormalin;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.table.LoadTableManager;
import com.zenlavex.homemate.dao.SensorHourDataDao;
import com.zenlavex.homemate.dao.sensor.AvgConcentrationWeekDao;
import com.zenlavex.homemate.dao.sensor.DailyConcentrationDao;
import com.zenlavex.homemate.dao.sensor.MonthlyConcentrationDao;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationDay;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationHour;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationMonth;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationWeek;
import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SensorAverageEvent;
import com.zenlavex.homemate.model.SensorAverageModel;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.SensorLevelUtil;
import com.zenlavex.homemate.view.custom.ChartViewLayout;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一氧化碳/甲醛/温度/湿度传感器的统计图表界面
 */

public class CoFormalinSensorChartActivity extends BaseControlActivity implements ResultCallback, LoadTableManager.LoadListener, ChartViewLayout.OnItemSelectListener {
    /**
     * Every view field below is assigned in findViews, which onCreate calls before any of them is
     * used.
     */
    private NavigationBar navigationBar;
    private LinearLayout temHumChartLayout;//温湿度图表标题栏布局
    private RelativeLayout averageLayout;//平均值布局
    private RelativeLayout rangeLayout;//范围值布局
    private TextView chartTitle;//图表标题
    private ChartViewLayout hourChartLayout;//小时统计图
    private ChartViewLayout dayChartLayout;//按天统计图
    private ChartViewLayout weekChartLayout;//按周统计图
    private ChartViewLayout monthChartLayout;//按月统计图
    /**
     * Read in findViews, so it must be assigned before findViews runs; any value outside 1-4
     * leaves the titles and summary values unset.
     */
    private int chartStyle;//1:一氧化碳 2:甲醛 3:温度 4:湿度
    private TextView chartMaxText;//最大值和最小值前面的文字
    private TextView chartMinText;
    private TextView averageText;//平均(均值)
    private TextView armLevelText;//安全等级文字
    private TextView averageLabel;//平均值标题
    private TextView rangeText;
    private TextView rangeLabel;//范围标题
    private TextView hourBtn;//小时按钮
    private TextView dayBtn;//按天
    private TextView weekBtn;//按周
    private TextView monthBtn;//按月
    /**
     * Starts at -1 so the first selectTab(0) differs from it and applies the tab styling.
     */
    private int selectedTab = -1;
    private Drawable unselectedBackground;
    private Drawable selectedBackground;
    private View averageLine;
    private SensorHourDataDao hourDao;
    private DailyConcentrationDao dayDao;
    /**
     * The same list instance is cleared and refilled by fillHourData and is never replaced, unlike
     * the day, week and month lists, which are reassigned on each re-query.
     */
    private List<AvgConcentrationHour> hourConcentrations = new ArrayList<>();//小时数据
    private List<AvgConcentrationDay> dayConcentrations;//数据库查找出的天数据
    private AvgConcentrationWeekDao weekDao;
    private List<AvgConcentrationWeek> weekConcentrations;
    private MonthlyConcentrationDao monthDao;
    private List<AvgConcentrationMonth> monthConcentrations;
    /**
     * A flag is false only while a request is pending. All four start true, so with no network the
     * progress bar is never held and charts may show their no-data state at once.
     */
    private boolean averageLoaded = true;
    private boolean dayLoaded = true;
    private boolean weekLoaded = true;
    private boolean monthLoaded = true;
    private SensorAverageModel averageRequest;
    private CoFormalinStatusHelper concentrationStyler;
    /**
     * Index of the point chosen in each chart, set only by itemSelect and starting at 0;
     * updateSummary uses it to pick the model shown in the summary rows.
     */
    private int hourCheckIndex;
    private int dayCheckIndex;
    private int weekCheckIndex;
    private int monthCheckIndex;
    /**
     * 在主线程更新界面
     */
    private Handler handler = new Handler() {

        // Message codes: 1 stops the progress bar, 2 re-reads the table named in obj, 4 redraws
        // the hour chart from the already refilled list, and 5 shows a toast for the result code
        // in arg1.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    navigationBar.cancelLoadProgressBar();
                    break;
                case 2:
                    String tableName = (String) msg.obj;
                    if (tableName != null) {
                        if ("sensorDataDay".equals(tableName)) {
                            // The lists are re-queried from the database after the load manager
                            // writes the table, so the chart picks up the newly synced rows.
                            dayConcentrations = dayDao.findDaysByFamilyAndUid(familyId, uid);
                            dayChartLayout.freshAdapter(dayConcentrations);
                        } else if ("sensorDataWeek".equals(tableName)) {
                            weekConcentrations = weekDao.queryWeeks(familyId, uid);
                            weekChartLayout.freshAdapter(weekConcentrations);
                        } else if ("sensorDataMonth".equals(tableName)) {
                            monthConcentrations = monthDao.findMonthsByFamilyAndUid(familyId, uid);
                            monthChartLayout.freshAdapter(monthConcentrations);
                        }
                        // Runs for any reloaded table, not just the visible one, because the
                        // selected tab's no-data state depends on loaded flags that may have just
                        // changed.
                        updateSummary(selectedTab);
                    }
                    break;
                case 4:
                    // fillHourData has already refilled hourConcentrations before this message is
                    // posted, so only the redraw is left to do here.
                    hourChartLayout.freshAdapter(hourConcentrations);
                    updateSummary(selectedTab);
                    break;
                case 5:
                    ToastUtil2.showResultToast(msg.arg1);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_co_formalin_chart);
        // The listener is registered before onResume starts any table load, so no finish callback
        // is missed; onDestroy removes it.
        LoadTableManager.getInstance(getApplicationContext()).addListener(this);
        unselectedBackground = mContext.getResources().getDrawable(R.drawable.bg_time_non);
        selectedBackground = ThemeDrawableFactory.getInstance().tintWithTopicColor(mContext.getResources().getDrawable(R.drawable.bg_time_current));
        // Defaults to 1 (carbon monoxide) when the intent has no style extra.
        chartStyle = getIntent().getIntExtra("style", 1);
        concentrationStyler = new CoFormalinStatusHelper(this, chartStyle);
        hourDao = new SensorHourDataDao();
        dayDao = new DailyConcentrationDao();
        weekDao = new AvgConcentrationWeekDao();
        monthDao = new MonthlyConcentrationDao();
        findViews();
        event();
        // Local hour rows are passed through the helper to fill missing hours and then converted,
        // so the hour chart has data before any network reply.
        List<SensorHourData> hourDatas = hourDao.getHourDataDesc(familyId, deviceId, concentrationStyler.normalizeStyle(chartStyle));
        concentrationStyler.fillMissingHours(hourDatas);
        fillHourData(hourDatas);
        //从数据库获取天、周、月数据
        dayConcentrations = dayDao.findDaysByFamilyAndUid(familyId, uid);
        weekConcentrations = weekDao.queryWeeks(familyId, uid);
        monthConcentrations = monthDao.findMonthsByFamilyAndUid(familyId, uid);
        // Each chart gets its tab number 0-3 (the same numbering as the button tags and
        // itemSelect) plus the list loaded above.
        initHourChart();
        initDayChart();
        initWeekChart();
        initMonthChart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTitleByStyle();
        // Every resume returns to the hour tab. updateChartVisibility must follow because it reads
        // selectedTab.
        selectTab(0);
        updateChartVisibility();
        if (NetworkUtils.isNetworkAvailable(this)) {
            //有网络时拉取数据
            requestSensorAverage();
            loadSensorData();
        }
        // Runs at once with the current local data; later refreshes come from the handler.
        updateSummary(selectedTab);
    }

    private void requestSensorAverage() {
        averageRequest = new SensorAverageModel(this);
        averageRequest.setEventDataListener(this);
        averageRequest.querySensorAverage(uid, familyId, deviceId, chartStyle);
        // Until onResultReturn sets it back, updateSummary will not mark the hour chart as empty.
        averageLoaded = false;
    }

    /**
     * 温湿度样式时加大图表高度
     */
    private void adjustChartHeight() {
        // Charts are 320dp tall for carbon monoxide and formaldehyde and 380dp for temperature and
        // humidity. The same pixel height goes to all four charts.
        int chartHeightPx = DisplayUtil.dpToPx(this, 320f);
        if (chartStyle == 3 || chartStyle == 4)//温湿度样式
        {
            chartHeightPx = DisplayUtil.dpToPx(this, 380f);
        }
        // The casts assume each chart sits directly in a FrameLayout; any other parent layout
        // makes them throw ClassCastException.
        FrameLayout.LayoutParams hourParams = (FrameLayout.LayoutParams) hourChartLayout.getLayoutParams();
        FrameLayout.LayoutParams dayParams = (FrameLayout.LayoutParams) dayChartLayout.getLayoutParams();
        FrameLayout.LayoutParams weekParams = (FrameLayout.LayoutParams) weekChartLayout.getLayoutParams();
        FrameLayout.LayoutParams monthParams = (FrameLayout.LayoutParams) monthChartLayout.getLayoutParams();
        hourParams.height = chartHeightPx;
        dayParams.height = chartHeightPx;
        weekParams.height = chartHeightPx;
        monthParams.height = chartHeightPx;
        hourChartLayout.setLayoutParams(hourParams);
        dayChartLayout.setLayoutParams(dayParams);
        weekChartLayout.setLayoutParams(weekParams);
        monthChartLayout.setLayoutParams(monthParams);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.hour_btn:
            case R.id.day_btn:
            case R.id.week_btn:
            case R.id.month_btn:
                // The tag is the 0-3 tab index set in findViews. Visibility and summary are
                // refreshed after selectTab because both read the new selectedTab.
                int tabIndex = (Integer) v.getTag();
                selectTab(tabIndex);
                updateChartVisibility();
                updateSummary(selectedTab);
                break;
        }
    }

    private void findViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        temHumChartLayout = (LinearLayout) findViewById(R.id.tem_hum_chart_layout);
        averageLayout = (RelativeLayout) findViewById(R.id.average_layout);
        rangeLayout = (RelativeLayout) findViewById(R.id.range_layout);
        chartTitle = (TextView) findViewById(R.id.chart_title);
        hourChartLayout = (ChartViewLayout) findViewById(R.id.chartHourLayout);
        dayChartLayout = (ChartViewLayout) findViewById(R.id.chartDayLayout);
        weekChartLayout = (ChartViewLayout) findViewById(R.id.chartWeekLayout);
        monthChartLayout = (ChartViewLayout) findViewById(R.id.chartMonthLayout);
        //设置选中点的颜色
        int selectColor = Color.parseColor(AppSettingUtil.getTopicColor());
        hourChartLayout.setSelectColor(selectColor);
        dayChartLayout.setSelectColor(selectColor);
        weekChartLayout.setSelectColor(selectColor);
        monthChartLayout.setSelectColor(selectColor);
        adjustChartHeight();
        // Preselects a point inside each chart view. The summary uses the activity's own check
        // index fields instead, and those change only through itemSelect.
        hourChartLayout.setCheckIndex(3);
        dayChartLayout.setCheckIndex(3);
        weekChartLayout.setCheckIndex(1);
        monthChartLayout.setCheckIndex(1);
        hourChartLayout.setOnItemSelectListener(this);
        dayChartLayout.setOnItemSelectListener(this);
        weekChartLayout.setOnItemSelectListener(this);
        monthChartLayout.setOnItemSelectListener(this);
        this.chartMaxText = (TextView) findViewById(R.id.chart_max_tv);
        this.chartMinText = (TextView) findViewById(R.id.chart_min_tv);
        averageLabel = (TextView) findViewById(R.id.concentration_average_row);
        averageText = (TextView) findViewById(R.id.concentration_average);
        armLevelText = (TextView) findViewById(R.id.concentration_arm_levle);
        rangeText = (TextView) findViewById(R.id.concentration_range);
        rangeLabel = (TextView) findViewById(R.id.concentration_range_row);
        averageLine = findViewById(R.id.average_line);
        // Temperature and humidity have no safety level, so the level text and its divider are
        // hidden; showConcentration calls updateLevelView only for styles 1 and 2.
        if (chartStyle == 3 || chartStyle == 4) {
            armLevelText.setVisibility(View.GONE);
            averageLine.setVisibility(View.GONE);
        } else {
            averageLine.setVisibility(View.VISIBLE);
            armLevelText.setVisibility(View.VISIBLE);
        }
        hourBtn = (TextView) findViewById(R.id.hour_btn);
        dayBtn = (TextView) findViewById(R.id.day_btn);
        weekBtn = (TextView) findViewById(R.id.week_btn);
        monthBtn = (TextView) findViewById(R.id.month_btn);
        // Tags map the buttons to tab indices 0-3, which onClick passes to selectTab.
        hourBtn.setTag(0);
        dayBtn.setTag(1);
        weekBtn.setTag(2);
        monthBtn.setTag(3);

    }

    private void event() {
        hourBtn.setOnClickListener(this);
        dayBtn.setOnClickListener(this);
        weekBtn.setOnClickListener(this);
        monthBtn.setOnClickListener(this);
    }

    private void updateTitleByStyle() {
        // Sets both titles per style. For temperature and humidity it also labels the max and min
        // texts of the header layout. updateSummary later decides whether that header is visible
        // for the selected tab.
        switch (chartStyle) {
            case 1:
                navigationBar.setCenterTitleText(getString(R.string.co));
                chartTitle.setText(getString(R.string.co_chart_title));
                temHumChartLayout.setVisibility(View.GONE);
                break;
            case 2:
                navigationBar.setCenterTitleText(getString(R.string.formalin));
                chartTitle.setText(getString(R.string.formalin_chart_title));
                temHumChartLayout.setVisibility(View.GONE);
                break;
            case 3:
                navigationBar.setCenterTitleText(getString(R.string.tem));
                chartTitle.setText(getString(R.string.tem_chart_title));
                temHumChartLayout.setVisibility(View.VISIBLE);
                chartMaxText.setText(getString(R.string.chart_tem_max));
                chartMinText.setText(getString(R.string.chart_tem_min));
                break;
            case 4:
                navigationBar.setCenterTitleText(getString(R.string.hum));
                chartTitle.setText(getString(R.string.hum_chart_title));
                temHumChartLayout.setVisibility(View.VISIBLE);
                chartMaxText.setText(getString(R.string.chart_hum_max));
                chartMinText.setText(getString(R.string.chart_hum_min));
                break;
        }
    }

    /**
     * Returns true for a null list, an empty list, or a list whose every model is marked null. For
     * example, a placeholder hour followed by one real hour gives false.
     */
    private boolean isAllNull(List<? extends BaseAvgConcentration> models) {
        if (models != null) {
            int size = models.size();
            for (int i = 0; i < size; ++i) {
                BaseAvgConcentration model = models.get(i);
                if (!model.isNull()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The parameter shadows the field, and every caller passes the field. An empty row text hides
     * its row: carbon monoxide and formaldehyde show both rows on every tab. Temperature and
     * humidity show only the average row on the hour tab, and only the range row plus the header
     * layout on the other tabs.
     */
    private void updateSummary(int selectedTab) {
        String firstRowText = "";
        String secondRowText = "";
        switch (selectedTab) {
            case 0:
                temHumChartLayout.setVisibility(View.GONE);
                // The no-data state is set only once that tab's data is no longer pending, so a
                // chart is not marked empty while its load is still running.
                if (averageLoaded) {
                    boolean isAllNull = isAllNull(hourConcentrations);
                    hourChartLayout.setShowNoData(isAllNull);
                }
                if (chartStyle == 1 || chartStyle == 2) {
                    firstRowText = getString(R.string.hour_average);
                    secondRowText = getString(R.string.hour_range);
                } else {
                    if (chartStyle == 3) {
                        firstRowText = getString(R.string.hour_tem_average);
                    } else if (chartStyle == 4) {
                        firstRowText = getString(R.string.hour_hum_average);
                    }
                }
                // A check index past the end of the current list gives null here, and
                // showConcentration then shows no data.
                showConcentration(getConcentrationAt(hourConcentrations, hourCheckIndex));
                break;
            case 1:
                if (dayLoaded) {
                    boolean isAllNull = isAllNull(dayConcentrations);
                    dayChartLayout.setShowNoData(isAllNull);
                }
                if (chartStyle == 1 || chartStyle == 2) {
                    firstRowText = getString(R.string.day_average);
                    secondRowText = getString(R.string.day_range);
                    // For styles 1 and 2 on the week and month tabs the header is not touched. It
                    // keeps the GONE set here, in the hour branch, or by updateTitleByStyle.
                    temHumChartLayout.setVisibility(View.GONE);
                } else {
                    if (chartStyle == 3) {
                        secondRowText = getString(R.string.day_tem_range);
                        temHumChartLayout.setVisibility(View.VISIBLE);
                    } else if (chartStyle == 4) {
                        secondRowText = getString(R.string.day_hum_range);
                        temHumChartLayout.setVisibility(View.VISIBLE);
                    }
                }
                showConcentration(getConcentrationAt(dayConcentrations, dayCheckIndex));
                break;
            case 2:
                if (weekLoaded) {
                    boolean isAllNull = isAllNull(weekConcentrations);
                    weekChartLayout.setShowNoData(isAllNull);
                }
                if (chartStyle == 1 || chartStyle == 2) {
                    firstRowText = getString(R.string.week_average);
                    secondRowText = getString(R.string.week_range);
                } else {
                    if (chartStyle == 3) {
                        secondRowText = getString(R.string.week_tem_range);
                        temHumChartLayout.setVisibility(View.VISIBLE);
                    } else if (chartStyle == 4) {
                        secondRowText = getString(R.string.week_hum_range);
                        temHumChartLayout.setVisibility(View.VISIBLE);
                    }
                }
                showConcentration(getConcentrationAt(weekConcentrations, weekCheckIndex));
                break;
            case 3:
                if (monthLoaded) {
                    boolean isAllNull = isAllNull(monthConcentrations);
                    monthChartLayout.setShowNoData(isAllNull);
                }
                if (chartStyle == 1 || chartStyle == 2) {
                    firstRowText = getString(R.string.month_average);
                    secondRowText = getString(R.string.month_range);
                } else {
                    if (chartStyle == 3) {
                        secondRowText = getString(R.string.month_temp_range);
                        temHumChartLayout.setVisibility(View.VISIBLE);
                    } else if (chartStyle == 4) {
                        secondRowText = getString(R.string.month_hum_range);
                        temHumChartLayout.setVisibility(View.VISIBLE);
                    }
                }
                showConcentration(getConcentrationAt(monthConcentrations, monthCheckIndex));
                break;
        }
        // StringUtil2.isEmpty decides whether the label row is shown; both texts start empty and
        // are set only by the matching style branches above.
        if (StringUtil2.isEmpty(firstRowText)) {
            averageLayout.setVisibility(View.GONE);
        } else {
            averageLayout.setVisibility(View.VISIBLE);
            averageLabel.setText(firstRowText);
        }
        if (StringUtil2.isEmpty(secondRowText)) {
            rangeLayout.setVisibility(View.GONE);
        } else {
            rangeLayout.setVisibility(View.VISIBLE);
            rangeLabel.setText(secondRowText);
        }
    }

    private BaseAvgConcentration getConcentrationAt(List<? extends BaseAvgConcentration> models, int currentIndex) {
        // Returns null for a missing list or an index past its end, which showConcentration treats
        // as no data.
        if (models == null || currentIndex >= models.size()) {
            return null;
        } else {
            return models.get(currentIndex);
        }
    }

    private void updateChartVisibility() {
        // Exactly one chart is visible for tabs 0-3; with selectedTab still -1, all four would be
        // hidden.
        hourChartLayout.setVisibility(selectedTab == 0 ? View.VISIBLE : View.GONE);
        dayChartLayout.setVisibility(selectedTab == 1 ? View.VISIBLE : View.GONE);
        weekChartLayout.setVisibility(selectedTab == 2 ? View.VISIBLE : View.GONE);
        monthChartLayout.setVisibility(selectedTab == 3 ? View.VISIBLE : View.GONE);
    }

    private void selectTab(int index) {
        // Selecting the current tab again does nothing. The chosen button gets white text on the
        // tinted background and the rest get black text on the plain one.
        if (index != selectedTab) {
            selectedTab = index;
            // Update text colors.
            int normalColor = getResources().getColor(R.color.black);
            int selectedColor = getResources().getColor(R.color.white);
            hourBtn.setTextColor(selectedTab == 0 ? selectedColor : normalColor);
            dayBtn.setTextColor(selectedTab == 1 ? selectedColor : normalColor);
            weekBtn.setTextColor(selectedTab == 2 ? selectedColor : normalColor);
            monthBtn.setTextColor(selectedTab == 3 ? selectedColor : normalColor);
            // Update text backgrounds.
            hourBtn.setBackgroundDrawable(selectedTab == 0 ? selectedBackground : unselectedBackground);
            dayBtn.setBackgroundDrawable(selectedTab == 1 ? selectedBackground : unselectedBackground);
            weekBtn.setBackgroundDrawable(selectedTab == 2 ? selectedBackground : unselectedBackground);
            monthBtn.setBackgroundDrawable(selectedTab == 3 ? selectedBackground : unselectedBackground);
        }
    }

    private void initHourChart() {
        hourChartLayout.setInitData(this, 0, chartStyle, hourConcentrations);
    }

    private void initDayChart() {
        dayChartLayout.setInitData(this, 1, chartStyle, dayConcentrations);
    }

    private void initWeekChart() {
        weekChartLayout.setInitData(this, 2, chartStyle, weekConcentrations);
    }

    private void initMonthChart() {
        monthChartLayout.setInitData(this, 3, chartStyle, monthConcentrations);
    }

    /**
     * A null model or one marked null hides the level text and shows the no-data string in both
     * rows. Otherwise values are converted per style and rounded half up by adding 0.5 before the
     * int cast.
     */
    private void showConcentration(BaseAvgConcentration model) {
        if (model != null) {
            if (model.isNull()) {
                armLevelText.setVisibility(View.GONE);
                averageText.setText(getString(R.string.no_data));
                rangeText.setText(getString(R.string.no_data));
            } else {
                if (chartStyle == 1) {
                    concentrationStyler.updateLevelView(armLevelText, model.getAvgCO());
                    // Carbon monoxide is shown in whole ppm: an average of 12.6 becomes (int) 13.1
                    // = 13, giving "13ppm".
                    averageText.setText(SensorLevelUtil.formatDecimal((int) (model.getAvgCO() + 0.5f) + "") + "ppm");
                    rangeText.setText(model.getMinCO() + "~" + model.getMaxCO() + "ppm");
                } else if (chartStyle == 2) {
                    // Formaldehyde is stored in hundredths. The level uses the unrounded value,
                    // and the text rounds to two places: an average of 8.4 gives 0.084 + 0.005 =
                    // 0.089, times 100 is 8.9, cast to 8, over 100 is "0.08mg/m³".
                    concentrationStyler.updateLevelView(armLevelText, model.getAvgHCHO() / 100f);
                    averageText.setText(SensorLevelUtil.formatDecimal((int) ((model.getAvgHCHO() / 100f + 0.005f) * 100) / 100f + "") + "mg/m³");
                    rangeText.setText(SensorLevelUtil.formatDecimal(model.getMinHCHO() / 100f + "") + "~" + SensorLevelUtil.formatDecimal(model.getMaxHCHO() / 100f + "") + "mg/m³");
                } else if (chartStyle == 3) {
                    // Temperature is stored in tenths of a degree: 235 gives 23.5 + 0.5 = 24,
                    // shown as "24℃", and the range ends are rounded the same way.
                    averageText.setText(SensorLevelUtil.formatDecimal((int) (model.getAvgTemp() / 10f + 0.5f) + "") + "℃");
                    rangeText.setText((int) (model.getMinTemp() / 10f + 0.5f) + "~" + (int) (model.getMaxTemp() / 10f + 0.5f) + "℃");
                } else if (chartStyle == 4) {
                    // Humidity is already in percent: 45.5 rounds to 46%.
                    averageText.setText(SensorLevelUtil.formatDecimal((int) (model.getAvgHumidity() + 0.5f) + "") + "%");
                    rangeText.setText((int) (model.getMinHumidity() + 0.5f) + "~" + (int) (model.getMaxHumidity() + 0.5f) + "%");
                }
            }
        } else {
            armLevelText.setVisibility(View.GONE);
            averageText.setText(getString(R.string.no_data));
            rangeText.setText(getString(R.string.no_data));
        }
    }

    private void fillHourData(List<SensorHourData> hourModels) {
        // Rebuilds the shared hour list in place. A row missing its average, max or min becomes a
        // null-marked placeholder that keeps only its hour, so the chart still has a slot for it.
        hourConcentrations.clear();
        AvgConcentrationHour model;
        boolean isEmpty;
        float maxValue;
        float minValue;
        for (SensorHourData hourModel : hourModels) {
            model = new AvgConcentrationHour();
            isEmpty = hourModel.getAverage() == null || hourModel.getMax() == null
                    || hourModel.getMin() == null;
            if (isEmpty) {
                model.setNull(true);
                model.setHour(hourModel.getTime());
                hourConcentrations.add(model);
            } else {
                model.setNull(false);
                // Max and min are truncated to int, not rounded: 23.9 is stored as 23. The average
                // goes into the field that matches the style.
                maxValue = hourModel.getMax();
                minValue = hourModel.getMin();
                if (chartStyle == 1) {
                    model.setAvgCO(hourModel.getAverage());
                    model.setMaxCO((int) maxValue);
                    model.setMinCO((int) minValue);
                } else if (chartStyle == 2) {
                    model.setAvgHCHO(hourModel.getAverage());
                    model.setMaxHCHO((int) maxValue);
                    model.setMinHCHO((int) minValue);
                } else if (chartStyle == 3) {
                    model.setAvgTemp(hourModel.getAverage());
                    model.setMaxTemp((int) maxValue);
                    model.setMinTemp((int) minValue);
                } else if (chartStyle == 4) {
                    model.setAvgHumidity(hourModel.getAverage());
                    model.setMaxHumidity((int) maxValue);
                    model.setMinHumidity((int) minValue);
                }
                model.setHour(hourModel.getTime());
                hourConcentrations.add(model);
            }
        }
        // Reverses the input order, so the last input row becomes the first chart point.
        Collections.reverse(hourConcentrations);
    }

    @Override
    public void onResultReturn(BaseEvent eventData) {
        // Any reply, success or failure, ends the pending average request. The progress bar stops
        // only if the three table loads have also finished.
        averageLoaded = true;
        if (averageLoaded && dayLoaded && weekLoaded && monthLoaded) {
            handler.sendEmptyMessage(1);
        }
        if (eventData instanceof SensorAverageEvent) {
            // Result 0 refills the hour list and posts message 4; a null list leaves the chart
            // unchanged. Any other result code is posted as message 5 so the handler shows it as a
            // toast.
            if (eventData.getResult() == 0) {
                List<SensorHourData> models = ((SensorAverageEvent) eventData).getDataList();
                if (models != null) {
                    fillHourData(models);
                    handler.sendEmptyMessage(4);
                }
            } else {
                Message msg = handler.obtainMessage();
                if (msg != null) {
                    msg.what = 5;
                    msg.arg1 = eventData.getResult();
                    handler.sendMessage(msg);
                }
            }
        }
    }

    private void loadSensorData() {
        // All three flags are cleared before any load starts, so the progress bar waits for every
        // table; onLoadFinished sets each flag back per table name.
        navigationBar.showLoadProgressBar();
        dayLoaded = false;
        weekLoaded = false;
        monthLoaded = false;
        LoadTableManager.getInstance(getApplicationContext()).loadTable(buildLoadParam("sensorDataDay"));
        LoadTableManager.getInstance(getApplicationContext()).loadTable(buildLoadParam("sensorDataWeek"));
        LoadTableManager.getInstance(getApplicationContext()).loadTable(buildLoadParam("sensorDataMonth"));
    }

    private LoadParam buildLoadParam(String tableName) {
        return LoadParam.getLoadDeviceSingleTableParam(mAppContext, familyId, deviceId, tableName, uid);
    }

    @Override
    public void onLoadFinished(LoadTarget loadTarget, boolean isSuccess, int cause) {
        // Callbacks that arrive while the activity is finishing or destroyed are dropped, because
        // they would touch views.
        if (!isFinishingOrDestroyed()) {
            if (loadTarget != null) {
                if ("sensorDataDay".equals(loadTarget.tableName)) {
                    // The flag is set whether or not the load succeeded, so a failed load still
                    // lets the progress bar stop.
                    dayLoaded = true;

                } else if ("sensorDataWeek".equals(loadTarget.tableName)) {
                    weekLoaded = true;

                } else if ("sensorDataMonth".equals(loadTarget.tableName)) {
                    monthLoaded = true;
                }
                if (averageLoaded && dayLoaded && weekLoaded && monthLoaded) {
                    handler.sendEmptyMessage(1);
                }
                // The chart is refreshed only for a successful load with cause 0 for the current
                // uid. Any other finish only updates the flags.
                boolean isMatchUid = StringUtil2.isEqual(loadTarget.uid, uid);
                if (cause == 0 && isMatchUid && isSuccess) {
                    Message message = handler.obtainMessage();
                    if (message != null) {
                        message.what = 2;
                        message.obj = loadTarget.tableName;
                        handler.sendMessage(message);
                    }
                }
            } else {
                // A finish with no target gives no table name, so the only action left is to stop
                // the progress bar.
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending server query, drops queued handler messages so none reaches the
        // views after destroy, and removes the load listener added in onCreate.
        if (averageRequest != null) {
            averageRequest.cancelQuery();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        LoadTableManager.getInstance(getApplicationContext()).cancelListener(this);
    }

    @Override
    public void itemSelect(BaseAvgConcentration model, int tabIndex, int index) {
        // Shows the chosen point at once and stores its index for the tab, so later tab switches
        // and data refreshes redisplay the same point. The index is not range-checked here;
        // getConcentrationAt covers a list that has since become shorter.
        showConcentration(model);
        if (tabIndex == 0) {//小时图表
            hourCheckIndex = index;
        } else if (tabIndex == 1) {
            dayCheckIndex = index;
        } else if (tabIndex == 2) {
            weekCheckIndex = index;
        } else if (tabIndex == 3) {//月图表
            monthCheckIndex = index;
        }
    }
}
