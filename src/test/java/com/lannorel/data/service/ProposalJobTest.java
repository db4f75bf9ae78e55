/*
 * Tests proposal handling. template writes document templates straight into the Template business
 * component, and opportunity creates a parent record. The proposal manager then lists template
 * names, generates proposals from templates, and lists, retrieves and deletes them by parent id.
 * The tag makes template and opportunity names unique per run, so names found by contains belong
 * to this test.
 */
package com.lannorel.data.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lannorel.StatefulSessionTest;
import com.lannorel.common.domain.Opportunity;
import com.lannorel.common.domain.Proposal;
import com.siebel.data.SiebelBusComp;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** Proposal templates, generate, list, retrieve, delete, from a session. */
public class ProposalJobTest extends StatefulSessionTest {

	private final String tag = "J14-" + System.nanoTime();

	// a document template as the Siebel administrator loads it
	private void template(String name, byte[] content) throws Exception {
		// The content goes through a temporary file because CreateFile takes a file path; the file
		// is deleted only after writeRecord.
		File file = File.createTempFile(tag, ".doc");
		Files.write(file.toPath(), content);
		SiebelBusComp templates = session.getDataSource().getBusObject("Template").getBusComp("Template");
		templates.newRecord(false);
		templates.setFieldValue("Name", name);
		templates.invokeMethod("CreateFile", new String[] { file.getPath(), "FileName", "N" });
		templates.writeRecord();
		file.delete();
	}

	private String opportunity() {
		Opportunity oppty = new Opportunity();
		oppty.setName(tag);
		session.getDataManager().create(oppty);
		return oppty.getId();
	}

	@Test
	public void templatesCreateListRetrieveDelete() throws Exception {
		byte[] standard = "standard offer".getBytes(StandardCharsets.UTF_8);
		template(tag + " Standard", standard);
		template(tag + " Short", "short offer".getBytes(StandardCharsets.UTF_8));
		String parentId = opportunity();

		IProposalManager manager = session.getProposalManager();
		List<String> names = manager.getTemplateNames(parentId);
		assertTrue(names.contains(tag + " Standard"));
		assertTrue(names.contains(tag + " Short"));

		// createProposal returns the new proposal's id, used below to tell the two proposals
		// apart; the second call's comment is null.
		String id = manager.createProposal(parentId, tag + " Standard", "Offer A", "for the board");
		manager.createProposal(parentId, tag + " Short", "Offer B", null);

		List<Proposal> listed = (List<Proposal>) manager.queryProposals(parentId);
		assertEquals(2, listed.size());
		// The listing order is not assumed, so Offer A is picked by the id that createProposal
		// returned.
		Proposal a = listed.get(0).getId().equals(id) ? listed.get(0) : listed.get(1);
		assertEquals("Offer A", a.getName());
		assertEquals(tag + " Standard", a.getTemplate());
		assertEquals("for the board", a.getComments());
		// The file size equals the template's byte count, and the retrieved bytes must equal them
		// too, so the proposal is expected to carry the template content.
		assertEquals(standard.length, a.getFileSize());

		// Retrieval and deletion address a proposal by its name plus .doc, the extension of the
		// template file.
		InputStream in = manager.retrieveProposal(parentId, "Offer A.doc");
		assertArrayEquals(standard, in.readAllBytes());
		in.close();

		manager.deleteProposal(parentId, "Offer A.doc");
		listed = (List<Proposal>) manager.queryProposals(parentId);
		assertEquals(1, listed.size());
		assertEquals("Offer B", listed.get(0).getName());
	}

	@Test
	public void unknownTemplateFailsAndUnknownParentCreatesNothing() throws Exception {
		String parentId = opportunity();
		IProposalManager manager = session.getProposalManager();
		try {
			// An unknown template throws DataAccessException, while an unknown parent id returns
			// null without throwing.
			manager.createProposal(parentId, tag + " Missing", "Offer C", null);
			fail();
		} catch (DataAccessException expected) {
		}
		assertNull(manager.createProposal("1-NONE", tag + " Standard", "Offer D", null));
	}
}
