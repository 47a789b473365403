/*
 * Decides which chute cells a scanned waybill goes to and records each decision. sort rejects two
 * waybill number forms, resolves cells with getCells, appends a GridPackageEntity to GlobalCache,
 * posts a SortingEvent on the default EventBus and returns one Row per cell. Cells come from plan
 * lines loaded from the workbook's first sheet; when none match, they come from a modulo of the
 * number's trailing digits. Every cell is then passed through the remapping from the second sheet.
 * initialize fills sortplan, cellDenominator and recallMap once after construction, and getCells
 * reads them on each call.
 */
package com.sf.tdop.bulktransit.aio.support.sorter;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.metadata.Sheet;
import com.sf.tdop.ascs.framework.sort.SortEngine;
import com.sf.tdop.ascs.framework.sort.Waybill;
import com.sf.tdop.ascs.framework.sort.exception.sort.SortFailedException;
import com.sf.tdop.ascs.framework.sortplan.Row;
import com.sf.tdop.bulktransit.aio.config.Configuration;
import com.sf.tdop.bulktransit.aio.config.GlobalCache;
import com.sf.tdop.bulktransit.aio.constants.MsgCode;
import com.sf.tdop.bulktransit.aio.event.model.SortingEvent;
import com.sf.tdop.bulktransit.aio.repository.entity.GridPackageEntity;
import com.sf.tdop.bulktransit.aio.service.SortService;

import java.io.File;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SorterEngine implements SortEngine {

    private static final Logger logger = LoggerFactory.getLogger(SorterEngine.class);
    /**
     * Waybill numbers that start with this prefix are rejected by sort with a SortFailedException.
     */
    private static final String MATERIAL_NO_PREFIX = "430";
    private static final String ILLEGAL_TWELVE_ZERO = "000000000000";

    /**
     * Failures reported for a cargo are not acted on, so entries that sort already added to
     * GlobalCache stay in place.
     */
    @Override
    public void failed(Exception e, long cargoNo) {
        // nothing to do
    }

    @Override
    public Row[] sort(Waybill waybill, long cargoNo) throws Exception {
        long start = System.currentTimeMillis();
        logger.debug("原始运单信息MMM: {}", waybill.getRaw());
        String waybillNo = waybill.getK5();
        if (StringUtils.startsWith(waybillNo, MATERIAL_NO_PREFIX)) {
            throw new SortFailedException("运单号格式错误");
        }
        if (StringUtils.startsWith(waybillNo, ILLEGAL_TWELVE_ZERO)) {
            throw new SortFailedException(String.format("非法运单:%s", waybillNo));
        }
        Set<Integer> cells = this.getCells(waybillNo);
        GridPackageEntity sortingExpress = new GridPackageEntity();
        sortingExpress.setWaybillNo(waybillNo);
        sortingExpress.setCells(cells);
        sortingExpress.setPackageCode("");
        sortingExpress.setPackageNo(SortService.NO_PACKAGE_NO);
        sortingExpress.setPosition(SortService.NO_POSITION);
        sortingExpress.setPushFlag(NumberUtils.LONG_ZERO);
        sortingExpress.setProductionCode("");
        sortingExpress.setTransitDepotNo("");
        sortingExpress.setSortingTag("0");
        sortingExpress.setScheduleType("");
        sortingExpress.setOperateTm(new Timestamp(DateTime.now().getMillis()));
        // The list is created once per waybill number, so sorting the same number again appends a
        // second entity instead of replacing the first.
        if (!GlobalCache.getSortedMap().containsKey(waybillNo)) {
            GlobalCache.getSortedMap().put(waybillNo, Lists.newArrayList());
        }
        GlobalCache.getSortedMap().get(waybillNo).add(sortingExpress);
        List<Row> rows = new ArrayList<>(cells.size());
        cells.forEach((cell) -> {
            Row row = new Row();
            row.setCell(cell);
            row.setTimeLimited(waybill.getK4());
            rows.add(row);
        });
        // Orders rows by ascending cell, for example cells {7, 3} give rows for 3 then 7; equal
        // cells cannot occur because they come from a Set.
        rows.sort(((o1, o2) -> o1.getCell() >= o2.getCell() ? 1 : -1));
        // The event carries the same cell set that the returned rows hold.
        this.triggerSortedEvt(cells.toArray(new Integer[0]), waybillNo);
        logger.debug("分拣事件：运单号：{}，格口：{}，运单信息：{}，耗时(ms)：{}", sortingExpress.getWaybillNo(),
                StringUtils.join(cells, ','), waybill, System.currentTimeMillis() - start);
        return rows.toArray(new Row[0]);
    }

    private void triggerSortedEvt(Integer[] cells, String barcode) {
        SortingEvent evt = new SortingEvent();
        evt.setWaybill(barcode);
        evt.setCode(MsgCode.SORTING_SUCCESS);
        evt.setCells(cells);
        EventBus.getDefault().post(evt);
    }

    /**
     * Each entry is "key:cell" built from the first two columns of sheet 1; a key holding '*' is a
     * wildcard pattern.
     */
    private List<String> sortplan = new ArrayList<>();

    private Set<Integer> getCells(String barcode) {
        Set<Integer> cells = new HashSet<>();
        // Every plan line is checked, so a waybill matching several lines gets every matched cell,
        // with duplicates collapsed by the Set.
        this.sortplan.forEach((line) -> {
            String[] slice = StringUtils.split(line, ':');
            // StringUtils.split drops empty tokens, so a line like "abc:" has one part and is
            // skipped.
            if (slice.length <= 1) {
                return;
            }
            if (StringUtils.contains(slice[0], '*')) {
                // Each '*' stands for one or more characters, and the whole number must match; for
                // example "SF*" matches "SF123" but not "SF".
                String regex = "^" + StringUtils.replace(slice[0], "*", ".+") + "$";
                if (Pattern.matches(regex, barcode)) {
                    cells.add(this.getCell(slice[1]));
                }
            } else {
                if (barcode.equals(slice[0])) {
                    cells.add(this.getCell(slice[1]));
                }
            }
        });
        // no plan entry matched: derive the cell from the trailing digits of the waybill number
        if (cells.size() <= 0) {
            int totalCells = Configuration.getTotalGrids();
            // Takes the last 3 characters when there are 100 or more grids, otherwise the last 2,
            // so the seed is at most 999 or 99.
            String seed = StringUtils.substring(barcode, barcode.length() - (totalCells >= 100 ? 3 : 2));
            // A non-positive denominator from the parameter sheet, including the default 0, falls
            // back to the total grid count.
            int denominator = cellDenominator > 0 ? cellDenominator : totalCells;
            // For example, with 48 grids and no denominator, a number ending in "57" gives 57 % 48
            // + 1 = 10, so cells run from 1 to the denominator before remapping.
            cells.add(this.getCell(Integer.parseInt(seed) % denominator + 1));
        }
        return cells;
    }

    private int getCell(String cell) {
        // Blank or non-numeric plan cells become 0 and then go through the same remapping.
        int cellNum = NumberUtils.toInt(cell.trim(), 0);
        return this.getCell(cellNum);
    }

    private int getCell(int cellNum) {
        // A mapping only applies when its target is 1 or more; for example 5→12 returns 12, while
        // 5→0 or no entry returns 5.
        if (this.recallMap.containsKey(cellNum)) {
            int mappingCell = this.recallMap.get(cellNum);
            if (mappingCell >= 1) {
                return mappingCell;
            }
        }
        return cellNum;
    }

    @PostConstruct
    private void initialize() {
        this.loadSortplan();
        this.loadParameter();
        this.loadRecallMapping();
    }

    /**
     * Maps a computed cell to the cell actually used; it is filled from the first two columns of
     * sheet 2.
     */
    private Map<Integer, Integer> recallMap = new HashMap<>();

    private void loadRecallMapping() {
        File file = new File("分拣计划表.xlsx");
        if (file.exists()) {
            try (InputStream inputStream = FileUtils.openInputStream(file)) {
                List rows = EasyExcelFactory.read(inputStream, new Sheet(2, 1));
                rows.forEach((row) -> {
                    List fields = (List) row;
                    this.recallMap.put(NumberUtils.toInt(fields.get(0).toString(), 0),
                            NumberUtils.toInt(fields.get(1).toString(), 0));
                });
            } catch (Exception e) {
                // Exceptions are only logged, so mappings read before a failing row are kept.
                logger.error(e.getMessage(), e);
            }
        }
    }

    private void loadSortplan() {
        File file = new File("分拣计划表.xlsx");
        if (file.exists()) {
            try (InputStream inputStream = FileUtils.openInputStream(file)) {
                // Sheet 1 skips one header row; any load error is only logged, so lines added
                // before the failure remain in the plan.
                List rows = EasyExcelFactory.read(inputStream, new Sheet(1, 1));
                rows.forEach((row) -> {
                    List fields = (List) row;
                    this.sortplan.add(String.format("%s:%s", fields.get(0), fields.get(1)));
                });
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Zero means the parameter was not set or was not numeric.
     */
    private int cellDenominator = 0;

    private void loadParameter() {
        File file = new File("分拣计划表.xlsx");
        if (file.exists()) {
            try (InputStream inputStream = FileUtils.openInputStream(file)) {
                // Sheet 3 has no header row; each row whose first column equals the parameter name
                // overwrites the denominator, so the last such row wins.
                List rows = EasyExcelFactory.read(inputStream, new Sheet(3, 0));
                rows.forEach((row) -> {
                    List fields = (List) row;
                    if (fields.get(0).equals("格口取模分母")) {
                        this.cellDenominator = NumberUtils.toInt(fields.get(1).toString(), 0);
                    }
                });
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
    }

}
