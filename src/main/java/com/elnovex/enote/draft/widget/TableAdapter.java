package com.elnovex.enote.draft.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

/**
 * Rows may have different column counts. Cells are indexed row-major, which is the child order
 * TableView uses.
 */
public abstract class TableAdapter {
	
	private DataSetObservable mDataSetObservable;
	
	/**
	 * 在子窗口的平面二维坐标和在一维坐标的索引进行转换。
	 * @param posX	二维坐标x
	 * @param posY	二维坐标y
	 * @return		一维坐标值
	 */
	public int getCountAt(int posX,int posY){
		// Sums the column counts of earlier rows, then adds the column. With rows of 3, 2 and 4
		// columns, (2, 1) gives 3 + 2 + 1 = 6. Returns -1 for negative input or no rows; posY is
		// not checked against the row length.
		int count = 0;
		if (posX < 0 || posY < 0 || getRowCount() <= 0) {
			return -1;
		}
		
		for (int i = 0; i < posX; i++) {
			count += getColumnCountByRow(i);
		}
		count += posY;
		
		return count;
	}
	
	/**
	 * 数据集改变时调用。
	 * 子类无需重写。
	 */
	public void notifyDataChange(){
		if (mDataSetObservable == null) {
			return;
		}
		mDataSetObservable.notifyChanged();
	}
	
	public void registerObserver(DataSetObserver observer){
		// Created lazily, so notifyDataChange before any registration does nothing.
		if (mDataSetObservable == null) {
			mDataSetObservable = new DataSetObservable();
		}
		mDataSetObservable.registerObserver(observer);
	}
	
	public void unregisterObserver(DataSetObserver observer){
		if (mDataSetObservable == null) {
			return;
		}
		mDataSetObservable.unregisterObserver(observer);
	}
	
	/**
	 * 返回行数。
	 * @return	行数
	 */
	public abstract int getRowCount();
	
	/**
	 * 返回指定行的列数
	 * @param row	指定的行
	 * @return		指定行的列数
	 */
	public abstract int getColumnCountByRow(int row);

	/**
	 * 返回指定的子窗口指针。
	 * 注意： 不要返回单例的View,在每次布局的时候会根据Table的大小调整子view的大小，会导致子view显示异常。
	 * @param posX	行坐标
	 * @param posY	列坐标
	 * @return		子窗口的指针
	 */
	public abstract View getViewAt(int posX,int posY);

}
