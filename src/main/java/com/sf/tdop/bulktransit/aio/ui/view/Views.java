/*
 * Finds every Spring bean annotated @View, wraps each in a BaseView, and serves them by index, by
 * name, or as the next one in index order. The list is built once, lazily and under a lock, then
 * reused for every lookup.
 */
package com.sf.tdop.bulktransit.aio.ui.view;

import com.sf.tdop.bulktransit.aio.ui.annotation.View;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

/**
 * 全部 @View 界面，按 index 排序（clientView 0，sortingView 1）。
 */
@Component
public class Views {

	private final ApplicationContext applicationContext;

	private List<BaseView> views;

	@Autowired
	public Views(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	/**
	 * 按 @View 的 index 获取界面，没有时返回 null
	 */
	public BaseView get(int index) {
		for (BaseView view : getViews()) {
			if (view.getIndex() == index) {
				return view;
			}
		}
		return null;
	}

	/**
	 * 按 @View 的 name 获取界面，没有时返回 null
	 */
	public BaseView get(String name) {
		for (BaseView view : getViews()) {
			// getId is called on each view, so a view whose annotation has a null name would throw
			// here.
			if (view.getId().equals(name)) {
				return view;
			}
		}
		return null;
	}

	/**
	 * index 排在给定界面之后的下一个界面，没有时返回 null
	 */
	public BaseView getNext(BaseView current) {
		for (BaseView view : getViews()) {
			// Relies on the list being sorted by index, so the first larger index is the next
			// view. From index 0 this returns the view with index 1; from the last view it returns
			// null.
			if (view.getIndex() > current.getIndex()) {
				return view;
			}
		}
		return null;
	}

	/**
	 * 第一次使用时才收集：界面 Bean（如 AioClient）本身依赖 Views，不能在创建 Views 时获取它们。
	 */
	private synchronized List<BaseView> getViews() {
		if (views == null) {
			List<BaseView> list = new ArrayList<>();
			applicationContext.getBeansWithAnnotation(View.class).values().forEach(bean ->
					list.add(new BaseView(bean, AnnotationUtils.findAnnotation(bean.getClass(), View.class))));
			// Sorting here is what lets getNext take the first larger index.
			list.sort(Comparator.comparingInt(BaseView::getIndex));
			views = list;
		}
		return views;
	}
}
