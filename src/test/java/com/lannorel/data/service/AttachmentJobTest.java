/*
 * Uploads, lists, downloads and deletes file attachments of an opportunity through the session's
 * attachment manager. Each test writes its own opportunity to serve as the parent record. After
 * each test, the manager's exit clears its files. The checks cover how a file name is split into
 * name and extension, and the stored size and comments. They also cover a field map written with
 * an upload and the need for a file name on delete.
 */
package com.lannorel.data.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lannorel.StatefulSessionTest;
import com.lannorel.common.domain.Attachment;
import com.lannorel.common.domain.Opportunity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** Attachments of a parent record: upload, list, download, delete, from a session. */
public class AttachmentJobTest extends StatefulSessionTest {

	@After
	public void exitAttachments() {
		session.getAttachmentManager().exit(); // removes its files in the file destination
	}

	/**
	 * Reads the whole stream and closes it in finally, even when reading throws.
	 */
	private static byte[] read(InputStream in) throws Exception {
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	@Test
	public void uploadListDownloadDelete() throws Exception {
		Opportunity oppty = new Opportunity();
		oppty.setName("J13 " + System.nanoTime());
		session.getDataManager().create(oppty);
		String parentId = oppty.getId();
		byte[] offer = "offer for the customer".getBytes(StandardCharsets.UTF_8);

		IAttachmentManager manager = session.getAttachmentManager();
		manager.createAttachment(parentId, "offer.txt", "first draft", new ByteArrayInputStream(offer));
		manager.createAttachment(parentId, "price.list.csv", null, new ByteArrayInputStream(new byte[] { 1, 2, 3 }));

		List<? extends Attachment> listed = manager.queryAttachments(parentId);
		assertEquals(2, listed.size());
		// The listing order is not relied on, so the offer is picked by its stored name.
		Attachment first = listed.get(0).getFileName().equals("offer") ? listed.get(0) : listed.get(1);
		// The name is split at the last dot: "offer.txt" gives "offer" and "txt", and
		// "price.list.csv" gives "price.list" and "csv".
		assertEquals("txt", first.getFileExt());
		// The size is the uploaded byte count, 22 for this ASCII text.
		assertEquals(offer.length, first.getFileSize());
		assertEquals("first draft", first.getComments());

		assertArrayEquals(offer, read(manager.retrieveAttachment(parentId, "offer.txt")));
		assertArrayEquals(new byte[] { 1, 2, 3 }, read(manager.retrieveAttachment(parentId, "price.list.csv")));

		manager.deleteAttachment(parentId, "offer.txt");
		listed = manager.queryAttachments(parentId);
		assertEquals(1, listed.size());
		assertEquals("price.list", listed.get(0).getFileName());
		// After deletion, retrieving the same file name returns null instead of throwing.
		assertEquals(null, manager.retrieveAttachment(parentId, "offer.txt"));
	}

	@Test
	public void fieldMapOfOneFieldIsWritten() throws Exception {
		Opportunity oppty = new Opportunity();
		oppty.setName("J13 " + System.nanoTime());
		session.getDataManager().create(oppty);
		IAttachmentManager manager = session.getAttachmentManager();
		// Each map entry is a field name and value written with the upload; "OpptyComments" shows
		// up as the attachment's comments.
		manager.createAttachment(oppty.getId(), "terms.txt", null, new ByteArrayInputStream(new byte[] { 1 }),
				Collections.singletonMap("OpptyComments", "signed"));
		assertEquals("signed", manager.queryAttachments(oppty.getId()).get(0).getComments());
	}

	@Test
	public void fileNameIsRequired() {
		try {
			// An empty file name is refused with IllegalArgumentException; the catch keeps the
			// test from reaching fail().
			session.getAttachmentManager().deleteAttachment("1-X", "");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
