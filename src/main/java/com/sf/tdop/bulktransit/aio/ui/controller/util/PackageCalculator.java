/*
 * Counts waybills per grid section. Each section has an observable bucket of waybill strings and
 * an integer property bound to that bucket's size. Callers add, remove or clear waybills by
 * section index, and any listener on quantityProperty sees the count change at once. getAllData
 * and initData move the bucket contents out as plain lists and back in.
 */
package com.sf.tdop.bulktransit.aio.ui.controller.util;

import com.sf.tdop.bulktransit.aio.config.Configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class PackageCalculator implements Serializable {

    private static final long serialVersionUID = -3315136011473374895L;

    /**
     * Parallel lists with one entry per grid: the bucket at index i drives the quantity at index
     * i.
     */
    private List<ObservableList<String>> bucketList = new ArrayList<>();
    private List<IntegerProperty> quantityList = new ArrayList<>();

    public PackageCalculator() {
        // The number of sections is fixed when the object is built; a later change to the grid
        // total does not resize an existing calculator.
        for (int i = 0; i < Configuration.getTotalGrids(); i++) {
            @SuppressWarnings("unchecked") ListProperty<String> listProperty = new SimpleListProperty(
                    FXCollections.observableArrayList());
            IntegerProperty integerProperty = new SimpleIntegerProperty();
            // The binding keeps the quantity equal to the bucket size, so the quantity must never
            // be set directly; setting a bound property throws.
            integerProperty.bind(listProperty.sizeProperty());

            bucketList.add(listProperty);
            quantityList.add(integerProperty);
        }
    }

    /**
     * Return an IntegerProperty of package number in a specific section
     */
    public IntegerProperty quantityProperty(int index) {
        // An index outside 0 to grid count minus 1 throws IndexOutOfBoundsException, here and in
        // every other index-based method.
        return quantityList.get(index);
    }

    /**
     * Return the package number in a specific section
     */
    public Integer get(int index) {
        return quantityList.get(index).get();
    }

    public void add(int index, String waybill) {
        bucketList.get(index).add(waybill);
    }

    public void add(int index, String[] waybills) {
        for (String waybill : waybills) {
            add(index, waybill);
        }
    }

    public void remove(int index, String waybill) {
        // Only the first matching entry is removed, so a waybill added twice still counts once
        // after one remove.
        bucketList.get(index).remove(waybill);
    }

    public void remove(int index, String[] waybills) {
        for (String waybill : waybills) {
            remove(index, waybill);
        }
    }

    public void clear(int index) {
        bucketList.get(index).clear();
    }

    public void reset() {
        for (List<String> bucket : bucketList) {
            bucket.clear();
        }
    }

    /**
     * Returns copies, so changing the result does not touch the buckets or the quantities.
     */
    public List<List<String>> getAllData() {
        List<List<String>> list = new ArrayList<>();
        for (ObservableList<String> item : bucketList) {
            list.add(new ArrayList<>(item));
        }
        return list;
    }

    /**
     * Appends to the existing buckets rather than replacing them, so call reset first to restore a
     * saved state exactly; more lists than grids throws.
     */
    public void initData(List<List<String>> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            bucketList.get(i).addAll(dataList.get(i));
        }
    }
}
