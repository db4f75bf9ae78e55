package com.lannorel.data.service;

import com.lannorel.common.domain.Attachment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * An interface representing a service to handle attachment requests.  Requests
 * can be made to send or retrieve attachments for a given Business Object type
 * or id.
 *
 */
public interface IAttachmentManager {
	/**
	 * Initialize the object.
	 * @return initialized normally
	 */
	public boolean init();
	/**
	 * End the object.
	 */
	public void exit();

	/**
	 * Query the attachments associated with a given business object type or id.
	 * @param parent - path string of the parent to which the attachments will be attached
	 * @return the list of attachment objects
	 */
	public List<? extends Attachment> queryAttachments(String parent); 

	/**
	 * Retrieve the attachment associated with a given parent path and attachment id.
	 * @param parent - path string of the parent to which the attachment is attached
	 * @param attachmentId - id of the attachment to retrieve
	 * @return an InputStream object with the requested attachment's data
	 */
	public InputStream retrieveAttachment(String parent, String attachmentId) throws FileNotFoundException, IOException; 

	/**
	 * Delete the attachment associated with a given parent path and attachment id.
	 * @param parent - path string of the parent to which the attachment is attached
	 * @param attachmentId - id of the attachment to delete
	 */
	public void deleteAttachment(String parent, String attachmentId); 

	/**
	 * Create an attachment associated with a given business object type or id.
	 * @param parentId - id of the parent to which the attachments will be attached
	 * @param fName - a String with the file name for the attachment
	 * @param ContentType - content type of the file
	 * @param content - an InputStream containing the file referenced in the parentId and fName parameters
	 * @return the id of the newly created attachment object
	 */
	public String createAttachment(String parentId, String fName, String ContentType, InputStream content)
		throws FileNotFoundException, IOException, DataAccessException; 
	public String createAttachment(String parentId, String fName, String ContentType, InputStream content, Map<String, String> attribMap)
	throws FileNotFoundException, IOException, DataAccessException; 

	public List<? extends Attachment> queryAttachmentBySearchExpression(String searchExpression);}
