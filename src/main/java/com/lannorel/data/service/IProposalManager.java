/*
 * Declares operations on proposal documents kept under a path: querying attachments and template
 * names, creating a proposal from a template directory, streaming one back by file name and
 * deleting it, plus init and exit methods.
 */
package com.lannorel.data.service;

import com.lannorel.common.domain.Attachment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public interface IProposalManager
{
	public abstract boolean init();

	public abstract void exit();

	public abstract List<? extends Attachment> queryProposals(String path);

	public abstract String createProposal(String templateDir,
			String targetFileName, String attachmentFileName, String boName)
			throws FileNotFoundException, IOException, DataAccessException;

	public abstract List<String> getTemplateNames(String path);

	public abstract InputStream retrieveProposal(String path, String fileName)
			throws FileNotFoundException, IOException;

	public abstract void deleteProposal(String path, String fileName);

}
