/*
 * Finds system print services whose names contain PRINTER_PREFIX, assigns storage grids to
 * printers and prints package labels. refresh sizes gridPrinterIds from the total grid count and
 * clears the shared lists ALL_PRINTERS, PRINTER_LIST and PRINTER_MAP. It then drops the JDK's
 * cached service list and rediscovers printers. Online printers enter PRINTER_LIST, each with a
 * matching grid list in PRINTER_MAP at the same index, and that index is the printer id. autoBind
 * splits grids into left and right sides and lets PrintSolver spread the printers across them,
 * while print looks up a grid's printer and sends the label through WifiPrinter. addPrinter and
 * deletePrinter run batch scripts through cmd.
 */
package com.sf.tdop.bulktransit.aio.service.impl;

import com.sf.tdop.bulktransit.aio.config.Configuration;
import com.sf.tdop.bulktransit.aio.exception.PrinterNotFoundException;
import com.sf.tdop.bulktransit.aio.network.printer.Printer;
import com.sf.tdop.bulktransit.aio.network.printer.impl.WifiPrinter;
import com.sf.tdop.bulktransit.aio.network.printer.message.PackageInfoMessage;
import com.sf.tdop.bulktransit.aio.service.PrintService;
import com.sf.tdop.bulktransit.aio.service.domain.PackageInfo;
import com.sf.tdop.bulktransit.aio.service.domain.PrinterInfo;
import com.sf.tdop.bulktransit.aio.util.ProcessUtils;
import com.sf.tdop.bulktransit.aio.util.algorithms.PrintResult;
import com.sf.tdop.bulktransit.aio.util.algorithms.PrintSolver;

import java.awt.print.PrinterException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.PrintServiceLookup;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

import sun.awt.AppContext;

@Service
public class PrintServiceImpl implements PrintService {

    private static final Logger logger = LoggerFactory.getLogger(PrintServiceImpl.class);

    // 命令行中有特殊含义的字符
    private static final String SHELL_META_CHARS = "&|<>^\"%\r\n";

    /**
     * Indexed by grid id minus one, holding the bound printer id or -1 when unbound; stays null
     * until refresh runs.
     */
    private int[] gridPrinterIds;

    /**
     * 初始化打印机
     */
    private void initPrinterService() {
        // 设置打印格式
        DocFlavor psInFormat = DocFlavor.INPUT_STREAM.AUTOSENSE;
        // 查找所有打印机
        javax.print.PrintService[] services = PrintServiceLookup.lookupPrintServices(psInFormat, null);
        // 过滤，并装入本地集合
        for (javax.print.PrintService printService : services) {
            // StringUtils.contains returns false for a null name, so unnamed services are skipped.
            if (StringUtils.contains(printService.getName(), PRINTER_PREFIX)) {
                addPrinter(printService);
            }
        }
        // Orders by the number after the first '-', so "P-2" sorts before "P-10". A name without
        // '-' or with a non-numeric part throws, and that pair falls back to plain string order.
        ALL_PRINTERS.sort((a, b) -> {
            try {
                return Integer.parseInt(a.getName().split("-")[1]) -
                        Integer.parseInt(b.getName().split("-")[1]);
            } catch (Exception ex) {
                return a.getName().compareTo(b.getName());
            }
        });
        PRINTER_LIST.sort((a, b) -> {
            try {
                return Integer.parseInt(a.getName().split("-")[1]) -
                        Integer.parseInt(b.getName().split("-")[1]);
            } catch (Exception ex) {
                return a.getName().compareTo(b.getName());
            }
        });
        // Ids are renumbered after sorting so that each printer's id equals its index in
        // PRINTER_LIST. gridPrinterIds and PRINTER_MAP both index by that id.
        for (int i = 0; i < PRINTER_LIST.size(); i++) {
            // PRINTER_MAP needs no reordering alongside, because every list in it is still empty
            // at this point.
            PRINTER_LIST.get(i).setId(i);
        }
    }

    /**
     * 清除PrintServiceLookup中缓存的打印机列表，以便重新获取
     */
    private void refreshSystemPrinterList() {
        // Finds the nested Services class by name and removes its AppContext entry, so the next
        // lookupPrintServices builds a fresh list.
        Class<?>[] classes = PrintServiceLookup.class.getDeclaredClasses();
        for (Class<?> aClass : classes) {
            if ("javax.print.PrintServiceLookup$Services".equals(aClass.getName())) {
                // 移除打印机缓存列表
                AppContext.getAppContext().remove(aClass);
                break;
            }
        }
    }

    /**
     * 可打印设备
     *
     * @param printService
     */
    private void addPrinter(javax.print.PrintService printService) {
        try {
            // printer port
            Method method = printService.getClass().getDeclaredMethod("getPort");
            method.setAccessible(true);
            String port = (String) method.invoke(printService);

            PrinterInfo printerInfo = newPrinterInfo(printService, port);
            // 不论在线与否加入查找列表中
            ALL_PRINTERS.add(printerInfo);
            // An offline printer stays in ALL_PRINTERS but gets no slot in PRINTER_LIST or
            // PRINTER_MAP, so no grid can be bound to it.
            if (!printerInfo.isOnline()) {
                logger.error("打印机 {} 已离线", printerInfo.getName());
            } else {
                PRINTER_LIST.add(printerInfo);
                PRINTER_MAP.add(new ArrayList<>());
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | IOException e) {
            logger.error(e.getMessage(), e);
        }
    }

    private PrinterInfo newPrinterInfo(javax.print.PrintService printService, String port) {
        PrinterInfo printerInfo = new PrinterInfo();
        // Provisional id equal to the current count of online printers; it is overwritten when
        // initPrinterService renumbers after sorting.
        printerInfo.setId(PRINTER_LIST.size());
        printerInfo.setPrintService(printService);
        printerInfo.setName(printService.getName());
        printerInfo.setPort(port);
        return printerInfo;
    }

    @Override
    public void print(PackageInfo packageInfo) throws PrinterNotFoundException, PrinterException {
        // null covers both an unbound grid (-1) and an id beyond the current printer count.
        PrinterInfo printerInfo = findPrinter(packageInfo.getGridId());
        if (printerInfo == null) {
            throw new PrinterNotFoundException("未能找到打印机，请查看打印机是否已经设置好。");
        }
        logger.debug("printer: {}, port: {}, printing: {} {}", printerInfo.getName(),
                printerInfo.getPort(),
                packageInfo.getPackageNo(),
                packageInfo.getPackageName());

        Printer printer = new WifiPrinter();

        PackageInfoMessage packageInfoMessage = new PackageInfoMessage();
        // Package fields are copied by property name into the message type that the printer
        // accepts.
        BeanUtils.copyProperties(packageInfo, packageInfoMessage);
        printer.print(printerInfo.getPrintService(), packageInfoMessage);
    }

    /**
     * 按暂存格找到相应的打印机
     *
     * @param grid
     * @return
     */
    private PrinterInfo findPrinter(int grid) {
        // Grid ids are 1-based, so grid 1 reads index 0; grid 0 or a grid above the total count
        // throws ArrayIndexOutOfBoundsException rather than returning null.
        int printerId = gridPrinterIds[grid - 1];
        if (printerId > -1 && printerId < PRINTER_LIST.size()) {
            return PRINTER_LIST.get(printerId);
        }
        return null;
    }

    @Override
    public void bindGridToPrinter(int gridId, int printerId) {
        // Both directions are recorded: the grid-to-printer array and the printer's grid list in
        // PRINTER_MAP.
        gridPrinterIds[gridId - 1] = printerId;
        PRINTER_MAP.get(printerId).add(gridId);
    }

    @Override
    public void autoBind(List<Integer> gridsNeedPrint) throws PrinterNotFoundException {
        autoBind(gridsNeedPrint, PrintSolver.MAX_DISTANCE);
    }

    @Override
    public void autoBind(List<Integer> gridsNeedPrint, int method) throws PrinterNotFoundException {
        // Clearing first keeps bindings from an earlier run out of the new assignment.
        unbind();

        int printers = PRINTER_LIST.size();
        if (printers == 0) {
            throw new PrinterNotFoundException("未发现打印机，请在控制面板中添加。");
        }
        // With one printer, every grid goes to id 0 and no side split or solver is needed.
        if (printers == 1) {
            for (int grid : gridsNeedPrint) {
                bindGridToPrinter(grid, 0);
            }
            return;
        }

        List<Integer> left = new ArrayList<>(), right = new ArrayList<>();
        // 将当前需要绑定的暂存格区分为在左边和右边
        for (int grid : gridsNeedPrint) {
            // Any grid not in the left set goes right, including grids outside both configured
            // ranges.
            if (Configuration.getLeftGrids().contains(grid)) {
                left.add(grid);
            } else {
                right.add(grid);
            }
        }

        // combineResult lists left groups before right ones, and group i is bound to printer id i,
        // so the lower ids serve the left side.
        PrintResult result = assignPrinters(left, right, printers, method);
        for (int i = 0; i < result.getGroups().size(); i++) {
            List<Integer> group = result.getGroups().get(i);
            for (int gridId : group) {
                bindGridToPrinter(gridId, i);
            }
        }
        logger.debug(String.format("max: %s, avg: %.2f", result.getMaxDistance(),
                result.getAvgDistance()));
        for (int i = 0; i < PRINTER_MAP.size(); i++) {
            logger.debug("{}: {}", PRINTER_LIST.get(i).getName(), PRINTER_MAP.get(i));
        }
    }

    private PrintResult assignPrinters(List<Integer> leftGrids, List<Integer> rightGrids,
                                       int printers, int method) {
        PrintSolver solver = new PrintSolver(leftGrids, rightGrids, printers);
        // maxDistanceLimit is never changed, so every splitArray call gets Integer.MAX_VALUE.
        int maxDistanceLimit = Integer.MAX_VALUE, bestMaxDistance = Integer.MAX_VALUE;
        double bestAvgDistance = Double.MAX_VALUE;
        PrintResult result = new PrintResult();
        // Tries every split of printers between the sides; 3 printers give (0,3), (1,2), (2,1) and
        // (3,0).
        for (int l = 0; l <= printers; l++) {
            int r = printers - l;
            PrintResult left = solver.splitArray(leftGrids, l, maxDistanceLimit, method);
            PrintResult right = solver.splitArray(rightGrids, r, maxDistanceLimit, method);
            // 最大距离取左右两侧中较大的值；平均距离取两个和的一半
            int maxDistance = left.getMaxDistance() < right.getMaxDistance() ? right.getMaxDistance() : left.getMaxDistance();
            double avgDistance = (left.getAvgDistance() + right.getAvgDistance()) / 2;
            // 选取最大距离更优的
            if (maxDistance <= bestMaxDistance) {
                // On a tie in maximum distance, the earlier split is kept unless its average is
                // strictly lower; two splits at max 5 and avg 3.0 keep the first.
                if (maxDistance == bestMaxDistance) {
                    // 最大距离相同时，选取平均距离更优的
                    if (avgDistance < bestAvgDistance) {
                        bestAvgDistance = avgDistance;
                        combineResult(result, left, right);
                    }
                } else {
                    // A strictly smaller maximum replaces the result and resets the average
                    // baseline to this split's average.
                    combineResult(result, left, right);
                    bestMaxDistance = maxDistance;
                    bestAvgDistance = avgDistance;
                }
            }
        }
        return result;
    }

    /**
     * Overwrites the single result object in place and copies both group lists into a fresh list,
     * left first.
     */
    private void combineResult(PrintResult result, PrintResult left, PrintResult right) {
        result.setMaxDistance(left.getMaxDistance() < right.getMaxDistance() ? right.getMaxDistance() : left.getMaxDistance());
        result.setAvgDistance((left.getAvgDistance() + right.getAvgDistance()) / 2);
        List<List<Integer>> groups = new ArrayList<>();
        groups.addAll(left.getGroups());
        groups.addAll(right.getGroups());
        result.setGroups(groups);
    }

    @Override
    public void unbind() {
        // Array size and PRINTER_MAP slots are kept; only their contents are reset.
        Arrays.fill(gridPrinterIds, -1);
        PRINTER_MAP.forEach(List::clear);
    }

    @Override
    public void refresh() {
        gridPrinterIds = new int[Configuration.getTotalGrids()];
        Arrays.fill(gridPrinterIds, -1);
        // Old entries are cleared so that printers removed from the system do not survive the
        // rediscovery.
        PRINTER_MAP.clear();
        PRINTER_LIST.clear();
        ALL_PRINTERS.clear();
        refreshSystemPrinterList();
        initPrinterService();
    }

    @Override
    public void addPrinter(String name, String printerIp) throws IOException, InterruptedException {
        // Input containing any SHELL_META_CHARS character is rejected before the command line is
        // built; StringUtils.containsAny returns false for null.
        if (StringUtils.containsAny(name, SHELL_META_CHARS) || StringUtils.containsAny(printerIp, SHELL_META_CHARS)) {
            throw new IllegalArgumentException("打印机名称或IP包含非法字符");
        }
        // start /wait makes the outer cmd wait until the script window closes, and execAndWait
        // then waits for that outer process.
        String cmd = String.format("cmd /C start /wait cmd /C %s %s %s", "add-printer.bat", name, printerIp);
        logger.debug("Cmd:{}", cmd);
        ProcessUtils.execAndWait(cmd);
    }

    @Override
    public void deletePrinter(String name) throws IOException, InterruptedException {
        if (StringUtils.containsAny(name, SHELL_META_CHARS)) {
            throw new IllegalArgumentException("打印机名称包含非法字符");
        }
        String cmd = String.format("cmd /C start /wait cmd /C %s %s", "delete-printer.bat", name);
        logger.debug("Cmd:{}", cmd);
        ProcessUtils.execAndWait(cmd);
    }
}
