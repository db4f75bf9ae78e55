/*
 * Creates two attachments under a parent id unique to this run, reads them back and writes them to
 * an .xls file with ExcelWriter. It then checks the sheet with POI. The header row is read first
 * so that each column is found by its name, not its position. Each data row must match the
 * attachment at the same index in the queried list. A second write of an empty list over the same
 * file must leave the last row index at 0.
 */
package com.lannorel.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannorel.common.domain.Attachment;
import com.lannorel.runtime.Application;
import com.lannorel.session.Session;
import com.lannorel.session.StatefulSessionFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/** Excel export of domain objects read through a session. */
public class ExcelWriterJobTest {

	@Test
	public void writesOneRowPerObject() throws Exception {
		// Called before the session factory is built; its result is not kept.
		Application.getInstance();
		StatefulSessionFactory factory = new StatefulSessionFactory();
		Session session = factory.attachSession();
		List<? extends Attachment> attachments;
		try {
			// The nanoTime suffix makes the parent id unique, so the query returns only the two
			// attachments created by this run.
			String parentId = "J20-" + System.nanoTime();
			IAttachmentManager manager = session.getAttachmentManager();
			manager.createAttachment(parentId, "a.txt", "first", new ByteArrayInputStream(new byte[] { 1 }));
			manager.createAttachment(parentId, "b.pdf", "second", new ByteArrayInputStream(new byte[] { 1, 2 }));
			attachments = manager.queryAttachments(parentId);
			manager.exit();
		} finally {
			// The session is released even if creating or querying attachments throws.
			factory.releaseSession(session);
		}
		File file = File.createTempFile("J20", ".xls");
		new ExcelWriter(file.getPath(), new ArrayList<Attachment>(attachments)).createFile();

		HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(file));
		HSSFSheet sheet = book.getSheetAt(0);
		// getLastRowNum is zero-based: the header sits at index 0, so two data rows give a last
		// index of 2.
		assertEquals(2, sheet.getLastRowNum());
		List<String> header = new ArrayList<String>();
		for (int i = 0; i < sheet.getRow(0).getLastCellNum(); i++) {
			header.add(sheet.getRow(0).getCell(i).getStringCellValue());
		}
		assertTrue(header.contains("FileName"));
		for (int row = 1; row <= 2; row++) {
			Attachment a = attachments.get(row - 1);
			assertEquals(a.getFileName(), sheet.getRow(row).getCell(header.indexOf("FileName")).getStringCellValue());
			// The file size is compared as its String.valueOf text, so the cell is expected to
			// hold a string, not a numeric value.
			assertEquals(String.valueOf(a.getFileSize()), sheet.getRow(row).getCell(header.indexOf("FileSize")).getStringCellValue());
			assertEquals(a.getComments(), sheet.getRow(row).getCell(header.indexOf("Comments")).getStringCellValue());
		}
		book.close();
		new ExcelWriter(file.getPath(), new ArrayList<Attachment>()).createFile();
		book = new HSSFWorkbook(new FileInputStream(file));
		assertEquals(0, book.getSheetAt(0).getLastRowNum());
		book.close();
		file.delete();
	}
}
