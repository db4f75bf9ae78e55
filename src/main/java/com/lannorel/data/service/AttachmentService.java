package com.lannorel.data.service;

import com.lannorel.common.domain.Attachment;
import com.lannorel.common.util.StringUtils;
import com.siebel.data.SiebelBusComp;
import com.siebel.data.SiebelBusObject;
import com.siebel.data.SiebelException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Implementation of IAttachmentManager
 *
 */
public class AttachmentService extends DataService implements IAttachmentManager{

    /**
     * Files are copied in chunks of 64 * 1024 = 65536 bytes.
     */
    private static final int FILE_BUFFER_SIZE = 64 * 1024;
    /**
     * Passed as the link-keeping argument of CreateFile, so the record is not told to keep a link
     * to the temporary source file.
     */
    private final static String MAINTAIN_LINK_NO = "NO";

    /**
     * setupBC reassigns these shared fields on every call, and every public operation releases
     * them in its finally block, so calls on one instance must not overlap.
     */
    protected SiebelBusComp busComp;
    protected SiebelBusObject busObject;

    private String busObjectName; // name of bus object to manage attachments
    private String busCompName; // name of business component
    private String bcParentIdFieldName; // name of the field pointing to the parent record Id
    private String bcFileNameFieldName; // name of the field which holds the name of the file
    private String bcFileNameExtensionFieldName; // name of the field which holds the extension of the file
    private String bcFileNameFileSizeFieldName; // name of the field which holds the File size of the file
    private String bcPrefix; // prefix of the FileExt, FileSize and Comments field names
    private String fileDest; // temporary location where to save files before uploading to Siebel
    private String bcCommentsFieldName; //If null, comments are not saved to Siebel
    private String doClassName; //Full qualified Domain Object name
    private String siebelFileDestination;// The location where the files are stored on the Siebel web disk.

    private String protocolPrefix = "http:";

    private IDataManager dataManager;

    /**
     * Files and streams are tracked here until exit(). The sets are synchronized because entries
     * are added and removed from several methods.
     */
    private final Set<File> tempFiles = Collections.synchronizedSet(new HashSet<File>());
    private final Set<InputStream> tempStreams = Collections.synchronizedSet(new HashSet<InputStream>());

    public String getSiebelFileDestination() {
        return siebelFileDestination;
    }

    public void setSiebelFileDestination(String siebelFileDestination) {
        this.siebelFileDestination = siebelFileDestination;
    }

    public String getDoClassName() {
        return doClassName;
    }

    public void setDoClassName(String doClassName) {
        this.doClassName = doClassName;
    }

    public IDataManager getDataManager() {
        return dataManager;
    }

    public void setDataManager(IDataManager dataManager) {
        this.dataManager = dataManager;
    }

    public String getBusObjectName() {
        return busObjectName;
    }

    public void setBusObjectName(String busObjectName) {
        this.busObjectName = busObjectName;
    }

    public String getBusCompName() {
        return busCompName;
    }

    public void setBusCompName(String busCompName) {
        this.busCompName = busCompName;
    }

    public String getBcParentIdFieldName() {
        return bcParentIdFieldName;
    }

    public void setBcParentIdFieldName(String bcParentIdFieldName) {
        this.bcParentIdFieldName = bcParentIdFieldName;
    }

    public String getBcFileNameFieldName() {
        return bcFileNameFieldName;
    }

    public void setBcFileNameFieldName(String bcFileNameFieldName) {
        this.bcFileNameFieldName = bcFileNameFieldName;
    }

    public String getBcCommentsFieldName() {
        return bcCommentsFieldName;
    }

    public void setBcCommentsFieldName(String bcCommentsFieldName) {
        this.bcCommentsFieldName = bcCommentsFieldName;
    }

    /**
     * Sets the name of the BC field that is used to store the file extension.
     *
     * @param bcFileNameExtensionFieldName
     */
    public void setBcFileNameExtensionFieldName(
            String bcFileNameExtensionFieldName) {
        this.bcFileNameExtensionFieldName = bcFileNameExtensionFieldName;
    }

    /**
     * Returns the name of the BC field that is used to store the file extension
     * @return
     */
    public String getBcFileNameExtensionFieldName() {
        return bcFileNameExtensionFieldName;
    }

    /**
     * Gets the attachment table\bc field name which is used for File Size
     * @return the bcFileNameFileSizeFieldName
     */
    public String getBcFileNameFileSizeFieldName() {
        return bcFileNameFileSizeFieldName;
    }

    /**
     * Sets the attachment table\bc field name which is used for File Size
     * @param bcFileNameFileSizeFieldName the bcFileNameFileSizeFieldName to set
     */
    public void setBcFileNameFileSizeFieldName(String bcFileNameFileSizeFieldName) {
        this.bcFileNameFileSizeFieldName = bcFileNameFileSizeFieldName;
    }

    /**
     * Gets the prefix of the attachment table\bc field names
     * @return the bcPrefix
     */
    public String getBcPrefix() {
        return bcPrefix;
    }

    /**
     * Sets the prefix of the attachment table\bc field names
     * @param bcPrefix the bcPrefix to set
     */
    public void setBcPrefix(String bcPrefix) {
        this.bcPrefix = bcPrefix;
    }

    /**
     * the folder used to store uploaded files from Siebel
     *
     * @return
     */
    public String getFileDestination() {
        return fileDest;
    }

    /**
     * Set the destination location for uploaded files from Siebel
     *
     * @param fileDest
     */
    public void setFileDestination(String fileDest) {
        // setFileSource writes the same field, so uploads and downloads always use one folder, and
        // setting either one replaces the other.
        this.fileDest = fileDest;
    }

    /**
     * the folder used to store uploaded files from Siebel
     *
     * @return
     */
    public String getFileSource() {
        return fileDest;
    }

    /**
     * Set the destination location for uploaded files from Siebel
     *
     * @param fileDest
     */
    public void setFileSource(String fileDest) {
        // Shares fileDest with setFileDestination.
        this.fileDest = fileDest;
    }

    public String createAttachment(String parentId, String fileName, String comments,
            InputStream fileStream) throws FileNotFoundException, IOException,
            DataAccessException {
        return createAttachment(parentId, fileName, comments, fileStream, null);
    }

    /* (non-Javadoc)
     * @see com.lannorel.data.service.DataService#exit()
     */
    @Override
    public void exit() {
        // Temporary files and streams are cleaned up before the parent service shuts down.
        this.cleanupTempFiles();
        super.exit();
    }

    private void cleanupTempFiles() {
        // Streams are closed before the files are deleted, so no deleted file is still held open
        // by a stream returned from retrieveAttachment.
        for(InputStream stream: this.tempStreams) {
            try {
                stream.close();
            } catch (IOException ignored) {}
        }
        // iterate over a copy, removeSiebelTempFile removes entries from tempFiles
        for(File tempFile: new ArrayList<File>(this.tempFiles)) {
            this.removeSiebelTempFile(tempFile);
        }
    }

    /**
     * Copies the stream to a uniquely named local file, attaches it with CreateFile, then writes
     * the record. Returns the new Id, or null when newRecord fails or CreateFile does not report
     * success; in that case the record is not written. The local file is kept after a successful
     * upload and deleted on exit().
     */
    public String createAttachment(String parentId, String fileName, String comments, InputStream fileStream, Map<String, String> attachmentFieldMap)
            throws FileNotFoundException, IOException, DataAccessException {

        String attId = null;
        File tempFile = null;

        try {
            setupBC();

            // all-records view mode
            busComp.setViewMode(3);
            // Clear any existing query
            busComp.clearToQuery ();

            // Prepare new record
            boolean bcresult = busComp.newRecord(false);

            if (bcresult) {
                //set parent ID of this attachment
                busComp.setFieldValue (bcParentIdFieldName, parentId);

                String localSiebelFilePath = "";

                String tempFileName = "";

                // The random UUID keeps concurrent uploads for the same parent from writing to the
                // same temporary file.
                tempFileName = composeTempFileName(parentId);

                String localWebPath = composeFilePath(this.getFileDestination(), tempFileName);

                tempFile = createSiebelTempFile(fileStream, localWebPath);

                String siebelFileDestination = getSiebelFileDestination();

                // If the Siebel server sees the shared folder under another path, that path is
                // passed to CreateFile with the same temporary file name; otherwise the local path
                // is used.
                if (StringUtils.isEmpty(siebelFileDestination)){
                	localSiebelFilePath = localWebPath;
                } else {
                	localSiebelFilePath = composeFilePath(siebelFileDestination, tempFileName);
                }

                //call InvokeMethod
                String[] parameters = {localSiebelFilePath, bcFileNameFieldName, MAINTAIN_LINK_NO, fileName};
                // Arguments in order: source file path, file name field, link flag, display file
                // name.
                String resultString = busComp.invokeMethod("CreateFile", parameters);
                if (logger.isDebugEnabled()){
                    logger.debug("createAttachment() - invokeMethod return = " + resultString);
                }

                // The result is compared case-insensitively, so "SUCCESS" also counts. Any other
                // result leaves attId null.
                if (0=="Success".compareToIgnoreCase(resultString)){
                    if (!StringUtils.isEmpty(this.bcCommentsFieldName)){
                            //if Comments BC field is specified
                            busComp.setFieldValue(this.bcCommentsFieldName, comments==null?"":comments);
                    }

                    if (attachmentFieldMap != null && attachmentFieldMap.size() > 0) {

                        Iterator<Map.Entry<String, String>> attachmentIterator = attachmentFieldMap.entrySet().iterator();

                        while(attachmentIterator.hasNext()){

                            Map.Entry<String, String> attachmentMap = attachmentIterator.next();

                            Object fieldName  = attachmentMap.getKey();
                            Object fieldValue = attachmentMap.getValue();

                            // Each extra field is activated before it is set, and all of them land
                            // on the same new record before writeRecord.
                            busComp.activateField(fieldName.toString());
                            busComp.setFieldValue(fieldName.toString(), fieldValue.toString());
                        }
                    }
                    //save to DB
                    busComp.writeRecord ();

                    //get refreshed ID of new attachment
                    attId = busComp.getFieldValue("Id");
                }
            }

        } catch (SiebelException e) {
            //cleanup remote environment
            removeSiebelTempFile(tempFile);
            // Only Siebel failures remove the temporary file here; an IOException from the copy
            // propagates without removing it, and the finally block still releases the objects.
            throw new DataAccessException (e);
        } finally{
            // The component is released before the business object it came from.
            if (busComp != null)
                busComp.release ();
            if (busObject != null)
                    busObject.release ();
        }

        return attId;
    }

    /**
     * Copies the file input stream to the given path.
     *
     * @param fileStream The file to be uploaded
     * @param filePath The Scratch plce where file is uploaded before saving into DB
     * @return The uploaded file object
     * @throws IOException
     * @throws FileNotFoundException
     */
    private File createSiebelTempFile(InputStream fileStream, String filePath) throws IOException, FileNotFoundException {
        // The caller owns fileStream; it is read to its end but not closed here.
        OutputStream output = null;
        byte[] buf = null;
        File result = null;

        try {
            result = new File (filePath);
            if (!result.exists()) {
                result.createNewFile();

                output = new FileOutputStream (result);
            }
            buf = new byte[FILE_BUFFER_SIZE];

            // read from uploaded file stream and write to disk
            for (int bytesRead = fileStream.read (buf, 0, FILE_BUFFER_SIZE)
               ; bytesRead > -1; bytesRead = fileStream.read (buf, 0,
                                                              FILE_BUFFER_SIZE)) {
                // Only bytesRead bytes are written, because the last chunk is usually shorter than
                // the buffer.
                output.write (buf, 0, bytesRead);
            }

        } finally {
            if (output != null) {
                output.flush ();
                output.close ();
                output = null;
            }
            buf = null;
        }

        // The file is registered only after the copy finishes, so exit() can delete it.
        tempFiles.add(result);
        return result;
    }
    /**
     * Cleanup the Scratch place used Uploading\saving into DB
     * @param tempFile
     */
    private void removeSiebelTempFile(File tempFile){
        // Callers pass null when the failure happened before the temporary file was created.
        if (tempFile==null){
            return;
        }
        try {

            // The entry is removed from the set before the delete, so it leaves the set even when
            // delete() returns false.
            this.tempFiles.remove(tempFile);
            tempFile.delete();
        } catch (Exception e) {
            logger.error("Error occurred while trying to delete temporary file for Siebel file upload");
            logger.error(e.getMessage());
            if (e.getCause() != null && e.getCause().getMessage() != null){
                logger.error("Cause: " + e.getCause().getMessage());
            }
        }
    }

    /**
     * Example: parent "1-ABC" gives "1-ABC@" followed by a random UUID string.
     */
    private String composeTempFileName(String parentId){
        StringBuilder fileNameBuilder = new StringBuilder();
        fileNameBuilder.append(parentId);
        fileNameBuilder.append("@");
        fileNameBuilder.append(UUID.randomUUID());

        return fileNameBuilder.toString();
    }

    /**
     * Joins the two strings without adding a separator, so the configured folder must end with
     * one, e.g. "/tmp/att/" plus "x.pdf" gives "/tmp/att/x.pdf".
     */
    private String composeFilePath(String path, String fileName){
        StringBuilder filePathBuilder=new StringBuilder();
        filePathBuilder.append(path);
        filePathBuilder.append(fileName);
        return filePathBuilder.toString();
    }

    /**
     * Siebel file is read from web disk and that is passed on to Form
     *
     * @return A file.
     * @throws IOException
     * @throws FileNotFoundException
     */
    private File retrieveSiebelTempFile(String parentId, String sourceFileName) throws IOException, FileNotFoundException {
        // Resolves a file name returned by GetFile against the trimmed file source folder. The
        // File is tracked whether or not it exists yet.
        File result = null;

        StringBuilder filePathBuilder=new StringBuilder();

        filePathBuilder.append(getFileSource().trim());
        filePathBuilder.append(sourceFileName);

        String pathToFile = filePathBuilder.toString();

        result = new File(pathToFile);

        tempFiles.add(result);
        return result;
    }

    /**
     * Deletes the first record matching parent, name and extension. Nothing happens when no record
     * matches.
     */
    public void deleteAttachment(String parentId, String fileName) {

        if (StringUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("fileName must be specified");
        }

        boolean bcresult = false;

        String fileNm = null;
        String fileExt = null;

        // "report.final.pdf" splits into "report.final" and "pdf"; "README" yields only a name,
        // which is then searched with an empty extension.
        List<String> fileNameParts = splitLastItem("\\.", fileName, ".");

        fileNm = fileNameParts.get(0);
        if (fileNameParts.size() > 1) {
          fileExt = fileNameParts.get(1);
        }

        try {
            setupBC();

            // all-records view mode
            busComp.setViewMode(3);
            // Clear any existing query
            busComp.clearToQuery ();
            //set search expression
            String expr = buildSingleAttachmentSearchExpression(parentId, fileNm, fileExt);

            if (logger.isDebugEnabled()){
                logger.debug("retrieveAttachment()- Search Expr is " + expr.toString());
            }

            //set search expression
            busComp.setSearchExpr(expr.toString());
            //execute query, including prefetch to get all records
            bcresult = busComp.executeQuery2 (true, true);

            // Should return 0 or 1 file
            if (bcresult) {
                bcresult = busComp.firstRecord();
            }

            if (bcresult) {
                busComp.deleteRecord();
            }

        } catch (SiebelException e) {
            throw new DataAccessException (e);
        } finally{
            if (busComp != null) {busComp.release ();
            }
            if (busObject != null){
                    busObject.release ();
            }
        }
    }

    /**
     * Example expression: [Parent Id Field]='1-ABC', with any quotes in the id doubled.
     */
    public List<? extends Attachment> queryAttachments(String parentId) {

        StringBuilder expr = new StringBuilder();

        expr.append("[");
        expr.append(this.bcParentIdFieldName);
        expr.append("]='");
        expr.append(escapeLiteral(parentId));
        expr.append("'");

        return queryAttachmentObjects(expr.toString());
    }

    /**
     * Retrieves a list of attachment by search expression.
     * Search expression fields are used for Parent bus comp specified in the attachment service definition (FieldsUi)
     * (Siebel syntax for the search, for example: [Id] = '1-HJWTGH'
     *
     * @param searchExpression
     * @return
     */
    public List<? extends Attachment> queryAttachmentBySearchExpression(String searchExpression) {

        return queryAttachmentObjects(searchExpression);
    }


    /**
     * Rows are mapped to doClassName when it is set, otherwise to Attachment.
     */
    protected List<? extends Attachment> queryAttachmentObjects(String searchExpression){

        List<Attachment> attachments  = new ArrayList<Attachment>();

        if (logger.isDebugEnabled()){
            logger.debug("queryAttachments()- Search Expr is " + searchExpression);
        }

        try {
            Class<?> doClass;
            if (!StringUtils.isEmpty(this.doClassName)){
               doClass =	Class.forName(this.doClassName);
            }else{
                doClass = Attachment.class;
            }
			attachments = dataManager.queryBySearchExpression(
			          doClass, searchExpression);

		} catch (ClassNotFoundException exception) {
			// An unknown class name is logged and an empty list is returned instead of an
			// exception.
			logger.error("Class Not Found", exception);
		}

        return attachments;
    }

    /**
     * Returns a stream over the file GetFile places for the matching record, or null when no
     * record matches. The stream is tracked and closed on exit(), and the file behind it is
     * deleted then, so it must be read before exit().
     */
    public InputStream retrieveAttachment(String parentId, String fileName)
            throws IOException {

        if (StringUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("fileName must be specified");
        }

        InputStream retval = null;
        boolean bcresult = false;
        String resultString = null;
        String localFilepath = null;

        String fileNm = null;
        String fileExt = null;

        List<String> fileNameParts = splitLastItem("\\.", fileName, ".");

        fileNm = fileNameParts.get(0);
        if (fileNameParts.size() > 1) {
          fileExt = fileNameParts.get(1);
        }
        File tempFile = null;

        try {
            setupBC();

            // all-records view mode
            busComp.setViewMode(3);
            // Clear any existing query
            busComp.clearToQuery ();

            //setup search expression
            String expr = buildSingleAttachmentSearchExpression(parentId, fileNm, fileExt);

            if (logger.isDebugEnabled()){
                logger.debug("retrieveAttachment()- Search Expr is " + expr);
            }

            busComp.setSearchExpr(expr);
            //execute query, including prefetch to get all records
            bcresult = busComp.executeQuery2 (true, true);

            // Retrieve a file: Should return 0 or 1 file
            if (bcresult) {
                bcresult = busComp.firstRecord();
            }

            if (bcresult) {
                String [] parameters = {this.bcFileNameFieldName};
                resultString = busComp.invokeMethod("GetFile", parameters);
                if (logger.isDebugEnabled()){
                    logger.debug("retrieveAttachment()-invokeMethod returned:" + resultString);
                }

                // GetFile reports its outcome as text, expected as "Success" followed by a comma
                // and the path of the produced file.
                if (resultString == null || !resultString.startsWith("Success")){
                    throw new DataAccessException("GetFile returned error: " + resultString);
                }
                // Only the second comma-separated part is used, so a path that contains a comma
                // would be cut short.
                String[] resultParts = StringUtils.parseToArray(resultString, ",");

                if (resultParts.length <= 1){
                    throw new DataAccessException("Result String not formatted as expected: " + resultString);
                }

                localFilepath = resultParts[1];

                // Both backslash and slash count as separators. Only the last segment, the bare
                // file name, is kept and resolved against the local file source.
                List<String> localFileNameParts = splitLastItem("\\\\|/", localFilepath, "\\");

                String localFileName = "";

                if (localFileNameParts.size() > 1) {
                  localFileName = localFileNameParts.get(1);
                } else if (localFileNameParts.size() == 1){
                    localFileName = localFileNameParts.get(0);
                }

                tempFile = retrieveSiebelTempFile(parentId, localFileName);
                // If the file is not visible on the local disk, it is fetched through a URL
                // instead.
                if (tempFile.exists()) {
                	retval = new FileInputStream(tempFile);
                }
                else {
                	// Example: a local path "/att/x.SAF" with the default prefix gives the URL
                	// "http:/att/x.SAF".
                	URL tempFileUrl = new URL(protocolPrefix+ tempFile.toURI().getPath());
                	URLConnection tempFileConnection = tempFileUrl.openConnection();
                	retval = tempFileConnection.getInputStream();
                }
                this.tempStreams.add(retval);
            }

        } catch (SiebelException e) {
            removeSiebelTempFile(tempFile);
            throw new DataAccessException (e);
        } catch (RuntimeException t) {
            // Runtime failures also remove the temporary file before they are rethrown.
            removeSiebelTempFile(tempFile);
            throw t;
        } finally{
            if (busComp != null) {busComp.release ();
            }
            if (busObject != null) {busObject.release ();
            }
        }

        return retval;
    }

    /**
     * Loads the Siebel business objects for this AttachmentManager
     *
     * @throws SiebelException
     */
    protected void setupBC() throws SiebelException {

        //Validate that manager is configured properly
        if (this.busObjectName == null || this.busCompName == null){
            throw new DataAccessException ("AttachmentService not properly initilized. busObjectName=" + this.busObjectName
                                           + ", busCompName=" + this.busCompName);
        }

        // Only null names are rejected above; an empty name reaches the lookup.
        busObject = getDataSource().getBusObject(this.busObjectName);

        if (busObject == null){
            throw new DataAccessException ("Failed to find business object:" + this.busObjectName);
        }

        busComp = busObject.getBusComp(this.busCompName);
        if (busComp == null){
            throw new DataAccessException ("Failed to find business component:" + this.busCompName);
        }
    }

    /**
     * Example with extension "pdf": [ParentField]='1-ABC' AND [NameField]='report' AND
     * [ExtField]='pdf'.
     */
    protected String buildSingleAttachmentSearchExpression(String parentId, String fileNameFirstPart, String extension){

        //set search expression
        StringBuilder expr = new StringBuilder();
        expr.append("[");
        expr.append(this.bcParentIdFieldName);
        expr.append("]='");
        expr.append(escapeLiteral(parentId));//parent Id
        expr.append("' AND [");
        expr.append(this.bcFileNameFieldName);
        expr.append("]='");
        expr.append(escapeLiteral(fileNameFirstPart.toString()));//fileName First Part
        expr.append("' AND [");
        expr.append(this.bcFileNameExtensionFieldName);
        // A file stored without an extension has no value in the extension field, so it is matched
        // with IS NULL rather than with an empty string.
        if (extension==null){
            expr.append("] IS NULL"); //for files with no extension
        } else {
            expr.append("]='"); //for files with extension
            expr.append(escapeLiteral(extension));//extension
            expr.append("'");
        }
        return expr.toString();
    }

    /**
     * Doubles single quotes for Siebel search literals: O'Brien becomes O''Brien. Null is returned
     * unchanged.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * The extension, size and comments fields are found by the bcPrefix naming pattern, e.g.
     * prefix "X" gives "XFileExt", not by the configured field names. Both must name the same
     * fields for search and mapping to agree.
     */
    protected Attachment createDataObject(SiebelBusComp argBusComp) throws SiebelException {
        Attachment result = new Attachment();
        result.setId(argBusComp.getFieldValue("Id"));
        result.setParentId(argBusComp.getFieldValue(this.bcParentIdFieldName));
        result.setFileName(argBusComp.getFieldValue(this.bcFileNameFieldName));
        result.setFileExt(argBusComp.getFieldValue(this.bcPrefix+ "FileExt"));
        // An empty or non-numeric size value throws NumberFormatException.
        result.setFileSize(Integer.parseInt(argBusComp.getFieldValue(this.bcPrefix+ "FileSize")));
        result.setComments(argBusComp.getFieldValue(this.bcPrefix+ "Comments"));
        //TODO set other fields if necessary.
        return result;
    }

    /**
     * Activates the specified fields (configured in configuration file) of the business component.
     *
     * @param argBusComp
     * @throws SiebelException
     */
    protected void activateFields(SiebelBusComp argBusComp) throws SiebelException {

        // Only the comments field is activated; the other mapped fields are not activated here.
        String fieldName = this.getBcCommentsFieldName();

        if (!StringUtils.isEmpty(fieldName)) {
            argBusComp.activateField(fieldName);
        }
    }

    /**
     * Splits the input string to first part and last part using specified regular expression delimiter.
     * If input string does not contain the delimiter, then first part = the whole string, no last part.
     * If input string contains more than 1 delimiters, then the first part = substring before last delimiters,
     * 		with the inner delimiters replaced by replacementCharSequence;
     * 		last part = sub string after last delimiters.
     * Blank parts are left out of the returned list.
	 *
	 * Note: If the regExpDelimiter is period(.), then you need to pass escaped char as an argument (\\.) to avoid
	 * collision with regexp symbols.
	 *
     * @param regExpDelimiter The regular expression delimiter. For example, regExpDelimiter = "\\\\|/". Note argument comply with regular expression rules.
     * @param input The input String
     * @param replacementCharSequence The sequence joining the pieces of the first part
     * @return The first and last part, possibly empty
     */
    protected List<String> splitLastItem(String regExpDelimiter, String input, String replacementCharSequence){

    	// With "\\." and ".": "a.b.c" gives ["a.b", "c"]; "a." gives ["a"], because String.split
    	// drops trailing empty strings; "" gives an empty list.
    	String firstPart = "";
    	String secondPart = "";

    	if (input != null) {
    		String[] parsedName = input.split(regExpDelimiter);
    	    secondPart = "";

    		if (parsedName.length >= 2) {
    			secondPart= parsedName[parsedName.length-1];
    		}

    		StringBuilder _fileNameFirstPart = new StringBuilder();

    		_fileNameFirstPart.append(parsedName[0]);

    		for(int i=1; i<parsedName.length-1; i++){
    			_fileNameFirstPart.append(replacementCharSequence);
    			_fileNameFirstPart.append(parsedName[i]);
    		}

    		firstPart = _fileNameFirstPart.toString();
    	}

    	List<String> retval = new ArrayList<String>();
    	// Blank parts are left out, so the list has 0, 1 or 2 entries, and a single entry may be
    	// either part.
    	if (!firstPart.trim().isEmpty()) {
    		retval.add(firstPart);
    	}
    	if (!secondPart.trim().isEmpty()) {
    		retval.add(secondPart);
    	}

    	return retval;

    }

	public String getProtocolPrefix() {
		return protocolPrefix;
	}

	public void setProtocolPrefix(String protocolPrefix) {
		this.protocolPrefix = protocolPrefix;
	}
}
