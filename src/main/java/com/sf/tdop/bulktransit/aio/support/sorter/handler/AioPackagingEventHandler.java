/*
 * Handles a packaging request for one sorter cell. It checks the cell against the cached list of
 * cells allowed to package and loads that cell's rows. Then it either reprints the label of an
 * existing package, or makes a new package number, writes it onto the rows, posts success on the
 * EventBus and prints a label. Printers are bound to cells once at startup from a spreadsheet, and
 * print looks them up in that static map. Failures while packing become a warning plus a
 * PackageFailEvent instead of propagating, and the caller always gets an empty SimpleEventResult.
 */
package com.sf.tdop.bulktransit.aio.support.sorter.handler;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.metadata.Sheet;
import com.google.zxing.WriterException;
import com.sf.tdop.ascs.framework.channel.Channel;
import com.sf.tdop.ascs.framework.event.PackagingEvent;
import com.sf.tdop.ascs.framework.event.handler.PackagingEventHandler;
import com.sf.tdop.ascs.framework.event.result.SimpleEventResult;
import com.sf.tdop.ascs.framework.sort.information.Information;
import com.sf.tdop.ascs.sdk.printer.Printer;
import com.sf.tdop.ascs.sdk.printer.exception.UnsupportedPrinterException;
import com.sf.tdop.ascs.sdk.printer.template.PackageLabelTemplate;
import com.sf.tdop.bulktransit.aio.config.GlobalCache;
import com.sf.tdop.bulktransit.aio.constants.Constants;
import com.sf.tdop.bulktransit.aio.constants.MsgCode;
import com.sf.tdop.bulktransit.aio.constants.SortTypeEnum;
import com.sf.tdop.bulktransit.aio.event.model.PackageCompletedEvent;
import com.sf.tdop.bulktransit.aio.event.model.PackageEvent;
import com.sf.tdop.bulktransit.aio.event.model.PackageFailEvent;
import com.sf.tdop.bulktransit.aio.exception.PrinterNotFoundException;
import com.sf.tdop.bulktransit.aio.repository.GridPackageRepository;
import com.sf.tdop.bulktransit.aio.repository.entity.GridPackageEntity;
import com.sf.tdop.bulktransit.aio.service.SortService;
import com.sf.tdop.bulktransit.aio.service.domain.BagInfo;
import com.sf.tdop.bulktransit.aio.service.domain.PackageInfo;

import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AioPackagingEventHandler extends PackagingEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(AioPackagingEventHandler.class);

    @Autowired
    private GridPackageRepository gridPackageRepository;


    /**
     * A cell that is not allowed returns before the try block, so it only raises a warning: no
     * PackageFailEvent is posted and no timing line is logged.
     */
    @Override
    public SimpleEventResult onEvent(Channel channel, PackagingEvent packagingEvent) {
        long startTime = System.currentTimeMillis();
        int cell = packagingEvent.getCell();
        logger.info(String.format("准备为格口:%s 建立包。", cell));

        if (!validatePackageGrid(cell)) {
            triggerNotAllowPackageError(cell);
            return new SimpleEventResult();
        }

        // Any exception from pack, including a missing printer, becomes a PackageFailEvent with
        // the exception message. Printing runs after the package number is stored and success is
        // posted, so a print failure is reported after that success event.
        try {
            pack(cell);
        } catch (Exception e) {
            PackageFailEvent event = new PackageFailEvent(MsgCode.ERROR, e.getMessage());
            Information.warn("建包失败", String.format("建包失败 --> %s", event.getMsg()));
            EventBus.getDefault().post(event);
            logger.error(e.getMessage(), e);
        } finally {
            logger.info(String.format("建包事件：格口:%s,用时:%sms", cell, (System.currentTimeMillis() - startTime)));
        }

        return new SimpleEventResult();
    }

    /**
     * Order matters: rows are loaded first, then either reprinted, or numbered, stored, announced
     * and printed. The size and destination come from the same list that the ids are taken from.
     */
    private void pack(int cell) throws IOException, PrinterNotFoundException, PrinterException, WriterException {
        List<GridPackageEntity> dataList = getUnpackedExpress(cell, SortService.TAG_UNLOCK);
        if (!validatePackageWaybills(cell, dataList)) {
            return;
        }

        // check重打逻辑
        if (!StringUtils.equals(SortService.NO_PACKAGE_NO, dataList.get(0).getPackageNo()) && StringUtils.isNotBlank(dataList.get(0).getPackageNo())) {
            PackageInfo packageInfo = getPackageInfo(cell, dataList.get(0), Constants.TYPE_PACKAGE, dataList.size());
            packageInfo.setPackageNo(dataList.get(0).getPackageNo());
            // 重复打印包标签
            repeatPack(packageInfo);
            return;
        }

        // PackageEvent is posted before the number exists, marking the start of a new package
        // rather than a reprint.
        EventBus.getDefault().post(new PackageEvent());
        // The set collapses duplicate ids. For rows with ids 5, 5 and 7, the label shows 3 items
        // while the success event reports 2.
        Set<Integer> expressIds = getExpressIds(dataList);
        int expressSize = dataList.size();

        // 建包。
        PackageInfo packageInfo = getPackageInfo(cell, dataList.get(0), Constants.TYPE_PACKAGE, expressSize);

        createPackage(packageInfo, expressIds);

        dataList.forEach(v -> logger.info("Package item, grid:{} waybill:{}, packageNo:{}", v.getFirstCell(), v.getWaybillNo(), packageInfo.getPackageNo()));

        // 更新建包结果。
        updatePackageResult(packageInfo, expressIds);

        // 建包成功事件。
        packSuccess(packageInfo.getPackageNo(), cell, expressIds.size());

        // 打印包。
        print(packageInfo, false);
    }

    private void repeatPack(PackageInfo packageInfo) throws IOException, PrinterNotFoundException, PrinterException, WriterException {
        logger.info("重复打印格口{}, packageNo = {}, desCode = {}", packageInfo.getGridId(), packageInfo.getPackageNo(), packageInfo.getDesCode());
        print(packageInfo, true);
    }

    /**
     * Prefers rows for the cell that match the tag and still carry NO_PACKAGE_NO. When there are
     * none, it returns the cell's packaged rows so pack can reprint them. When there are some, it
     * first calls deletePackagedData for the cell and then returns the new rows.
     */
    private List<GridPackageEntity> getUnpackedExpress(int cell, int flag) {
        GridPackageEntity query = new GridPackageEntity();

        Set<Integer> cells = new HashSet<>();
        cells.add(cell);

        query.setCells(cells);
        query.setSortingTag(String.valueOf(flag));
        query.setPackageNo(SortService.NO_PACKAGE_NO);

        List<GridPackageEntity> unpackedData = gridPackageRepository.select(query);
        // A null result and an empty result both lead to the fallback.
        if(unpackedData == null || unpackedData.size() == 0){
            return gridPackageRepository.selectPackagedExpress(cell);
        }else{
            int result = gridPackageRepository.deletePackagedData(cell);
            logger.info("Delete packaged data,affected:{}", result);
            return unpackedData;
        }
    }

    private void updatePackageResult(PackageInfo packageInfo, Set<Integer> expressIds) {
        gridPackageRepository.updatePackageNo(packageInfo.getPackageNo(), expressIds);
    }

    /**
     * The destination, package code, push flag and time-limit code are copied from the first row
     * only. The display name is built from the grid id.
     */
    private PackageInfo getPackageInfo(int gridId, GridPackageEntity express, String containerType, int size) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.setGridId(gridId);
        packageInfo.setExpressSize(size);
        packageInfo.setDesCode(express.getTransitDepotNo());
        packageInfo.setContainerType(containerType);
        packageInfo.setPackageName(String.format("演示格口: %s", gridId));
        packageInfo.setPackageCode(express.getPackageCode());
        packageInfo.setPushFlag(express.getPushFlag());
        packageInfo.setTimeLimitCode(getProductionCode(express.getPackageName()));

        logger.info("打包数据:{}", packageInfo.toString());

        return packageInfo;
    }

    /**
     * The number is "944" followed by nine digits. floor(random*900000000)+100000000 always lies
     * between 100000000 and 999999999. For example, random 0.5 gives 550000000, so the number is
     * "944550000000".
     */
    private void createPackage(PackageInfo packageInfo, Set<Integer> expressIds) {
        BagInfo bagInfo = new BagInfo();

        String containerNo = String.format("944%s", (long) (Math.floor(Math.random() * 900000000) + 100000000));

        bagInfo.setContainerNo(containerNo);
        bagInfo.setNumber(String.valueOf(expressIds.size()));
        packageInfo.setPackageNo(bagInfo.getContainerNo());
    }

    /**
     * In OUT sort mode this returns the text before the first '-', for example "T4-abc" gives
     * "T4". A name without '-' is returned whole. In every other mode it returns an empty string.
     */
    private String getProductionCode(String packageName) {
        if (GlobalCache.getInstance().getSortType() == SortTypeEnum.OUT) {
            return packageName.split("-")[0];
        }

        return "";
    }

    private boolean validatePackageWaybills(int cell, List<GridPackageEntity> waybillList) {
        if (waybillList == null || waybillList.size() == 0) {
            logger.info("格口：{}，当前没有新数据。", cell);
            return false;
        }

        return true;
    }

    private Set<Integer> getExpressIds(List<GridPackageEntity> dataList) {
        Set<Integer> ids = new HashSet<>();
        for (GridPackageEntity item : dataList) {
            ids.add(item.getId());
        }

        return ids;
    }

    /**
     * Returns false when the cached list is null or empty, so no cell can package until that list
     * is filled.
     */
    private boolean validatePackageGrid(int gridId) {
        List<Integer> gridList = GlobalCache.getInstance().getNeedPackageGridIdList();

        return gridList != null && gridList.size() != 0 && gridList.contains(gridId);
    }

    /**
     * Logs the result, shows a success notice, and then posts PackageCompletedEvent for
     * subscribers.
     */
    private void packSuccess(String packageNo, int cell, int size) {
        PackageCompletedEvent event = new PackageCompletedEvent(cell, size, packageNo);
        logger.info("建包成功，格口：{}, 件数：{}, 包号：{}", cell, size, packageNo);
        Information.success(null, "/", "建包成功", String.format("建包成功 --> 信息：%s", event.toString()));
        EventBus.getDefault().post(event);
    }

    private void triggerNotAllowPackageError(int cell) {
        String msg = String.format("格口 %d 不允许建包", cell);

        logger.info(msg);
        Information.warn("建包失败", String.format("建包错误 --> %s", msg));
    }

    /**
     * Runs once after injection. The spreadsheet is resolved against the working directory. If the
     * file is missing, PRINTERS stays empty and every print throws PrinterNotFoundException. Read
     * errors are only logged, and any printers bound before the error stay bound.
     */
    @PostConstruct
    private void initialize() {
        File file = new File("打印机配置表.xlsx");
        if (!file.exists()) {
            // 打印机落格口文件。
            return;
        }

        try (InputStream inputStream = FileUtils.openInputStream(file)) {
            List<Object> rows = EasyExcelFactory.read(inputStream, new Sheet(1, 0));
            rows.forEach(row -> {
                List<?> columns = (List<?>) row;
                // Column 0 is the printer address and column 1 is its cell list. Rows with fewer
                // than two columns are skipped.
                if (columns.size() >= 2) {
                    create(columns.get(0).toString(), columns.get(1).toString());
                }
            });
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Maps a cell number to a connected printer, and several cells can share one instance. It is
     * filled only during initialize and read by print.
     */
    private static final Map<Integer, Printer> PRINTERS = new HashMap<>();

    /**
     * Splits on either the ASCII or the full-width comma, and drops entries that are not numbers
     * or are below 1. For example, "3, 5，x,0" gives [3, 5]. One printer is created and connected
     * per row, and a later row naming the same cell replaces the earlier binding.
     */
    private void create(String ip, String cells) {
        String[] slices = StringUtils.split(cells, ",，");
        List<Integer> cs = Arrays.stream(slices).map(s -> NumberUtils.toInt(s.trim(), 0)).filter(n -> n >= 1).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(cs)) {
            try {
                Printer printer = Printer.create(ip);
                printer.connect();
                cs.forEach(cell -> PRINTERS.put(cell, printer));
            } catch (UnsupportedPrinterException e) {
                logger.error(e.getMessage(), e);
            }
        }
    }

    /**
     * The label shows the package name, package number, cell and item count. A reprint produces
     * the same layout as a first print.
     */
    private void print(PackageInfo packageInfo, boolean duplicated) throws IOException, PrinterNotFoundException {
        Printer printer = PRINTERS.get(packageInfo.getGridId());
        if (printer == null) {
            logger.error("没有找到格口 {} 对应的打印机", packageInfo.getGridId());
            throw new PrinterNotFoundException("未能找到打印机，请查看打印机是否已经设置好。");
        }

        printer.print(PackageLabelTemplate.build(printer, packageInfo.getPackageName(), packageInfo.getPackageNo(), packageInfo.getGridId(), packageInfo.getExpressSize()));
    }
}
