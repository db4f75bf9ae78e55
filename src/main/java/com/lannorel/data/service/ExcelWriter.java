/*
 * Writes a list of beans to a binary Excel workbook at the given path, with a header row of
 * capitalized property names from the first element and one row of string values per element, and
 * stores the same text in a static field. One Spring BeanWrapper reads the names and is then
 * pointed at each element in turn, so every element needs those properties.
 */
package com.lannorel.data.service;

import java.beans.PropertyDescriptor;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.beans.BeanWrapperImpl;

@Deprecated
public class ExcelWriter {

	private String output;
	/**
	 * Only the two-argument constructor sets this, and createFile calls size() on it, so it must
	 * not be null.
	 */
	private List<?> objects;
	public static String FileDetails;

	public ExcelWriter(String text) {
		this.output = text;
	}

	public ExcelWriter(String text, List<?> objects) {
		this.output = text;
		this.objects = objects;
	}

	@SuppressWarnings("unchecked")
	public void createFile() throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		int cols = 0;
		int rows = objects.size();
		StringBuffer br = new StringBuffer();
		HSSFWorkbook workBook = new HSSFWorkbook();
		HSSFSheet sheet = workBook.createSheet();
		// With an empty list a bare Object has only the class property, so cols is zero and the
		// header row stays empty.
		Object instance = rows > 0 ? objects.get(0) : new Object();
		BeanWrapperImpl beanWrapper = new BeanWrapperImpl(instance);
		PropertyDescriptor[] headers = beanWrapper.getPropertyDescriptors();
		// the "class" property is skipped
		cols = headers.length - 1;
		String[] values = new String[cols];
		HSSFRow header = sheet.createRow(0);
		int colIndex = 0;
		for (int i = 0; i < cols + 1; i++) {
			String name = headers[i].getName();
			if (!name.equals("class")) {
				HSSFCell cell = header.createCell(colIndex);
				values[colIndex++] = name;
				// Only the shown header is capitalized, e.g. name becomes Name; values keeps the
				// raw name for lookup.
				name = name.substring(0, 1).toUpperCase() + name.substring(1);
				cell.setCellValue(name);
				br.append(name);
			}
		}
		for (int j = 0; j < rows; j++) {
			instance = objects.get(j);
			beanWrapper.setWrappedInstance(instance);
			HSSFRow newRow = sheet.createRow(j + 1);
			for (int k = 0; k < cols; k++) {
				HSSFCell cell = newRow.createCell(k);
				Object val = beanWrapper.getPropertyValue(values[k]);
				String strValue = "";
				if (val != null) {
					strValue = val.toString();
				}
				cell.setCellValue(strValue);
				// Header names are joined with no separator, then each value follows on its own
				// line.
				br.append("\n");
				br.append(strValue);
			}
		}
		try {
			FileOutputStream stream = new FileOutputStream(output);
			workBook.write(stream);
			FileDetails = br.toString();
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
