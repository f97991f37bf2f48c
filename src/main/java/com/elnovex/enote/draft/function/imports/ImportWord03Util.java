/*
 * Imports a .docx file by unzipping it into a temporary folder on external storage, parsing
 * word/document.xml with DOM, and returning the text of one top-level body element per call.
 * open() must run first: it unzips, parses, and stores the body's child list, its length and a
 * read cursor. getNextText() then walks that list, turning w:p paragraphs and w:tbl tables into
 * strings, while getProgress and getMaxProgress report the cursor against the child count. Tables
 * are flattened recursively through getChildList. close() deletes the temporary folder and rewinds
 * the cursor.
 */
package com.elnovex.enote.draft.function.imports;

import android.os.Environment;
import android.util.Log;

import com.elnovex.enote.docx.ZipOption;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 导入word2007版本
 *
 */
public class ImportWord03Util implements IImportUtil{
    private static final String TAG = "ImportWord03Util";
    private File mImportFile;
    private InputStream mInputStream;
    /**
     * Children of the body element; filled by open() and read by getNextText().
     */
    private NodeList mBodyChildList;
    /**
     * Number of body children, used both as the end bound for reading and as the maximum progress
     * value.
     */
    private int mWPNodeCount;
    /**
     * Index of the next body child to read; also the current progress value.
     */
    private int mLoadIndex;
    /**
     * Fixed directory shared by every instance; unzipImportDoc clears it before extracting, and
     * close() removes it.
     */
    private static final String TEMP_PATH = Environment.getExternalStorageDirectory() + "/~EWriterImportTemp/";
    /**
     * Path of the main document part inside the unzipped package.
     */
    private static final String DOCUMENT_XML = TEMP_PATH + "word/document.xml";

    public ImportWord03Util(File mImportFile) {
        this.mImportFile = mImportFile;
    }

    @Override
    public boolean open() {
        if (!unzipImportDoc()) {
            return false;
        }
        try {
            // Drops any stream left from an earlier open before a new one is assigned.
            closeInputStream();
            DocumentBuilderFactory  factory  = DocumentBuilderFactory.newInstance();
            try {
                // Asks the parser to reject any DOCTYPE declaration in the document.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // 解析器不支持该特性时保持默认设置
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            mInputStream = new FileInputStream(new File(DOCUMENT_XML));

            Document document = builder.parse(mInputStream);
            XPath xpath = XPathFactory.newInstance().newXPath();
            // If no node matches, bodyNode is null and the next line throws; the catch below turns
            // that into a false return.
            Node bodyNode = (Node) xpath.evaluate("/document/body", document,
                    XPathConstants.NODE);

            mBodyChildList = bodyNode.getChildNodes();

            // Counts every kind of child node, not only paragraphs and tables, so progress steps
            // over the skipped nodes as well.
            mWPNodeCount = mBodyChildList.getLength();
            mLoadIndex = 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on both success and failure; the parsed DOM stays in memory, so later reads do
            // not need the file.
            closeInputStream();
        }
        return true;

    }

    @Override
    public String getNextText() {
        // Null tells the caller that every body child has been read.
        if (mLoadIndex >= mWPNodeCount) {
            return null;
        }
        String text = null;
        Node compNode;
        // Repeats past children that are neither w:p nor w:tbl, because text stays null for them.
        // For example, with children [w:bookmarkStart, w:p "Hi"], the first pass leaves text null
        // and the cursor at 1; the second returns "Hi" with the cursor at 2. An empty paragraph
        // yields "", which ends the loop.
        do {
            compNode = mBodyChildList.item(mLoadIndex);
            if (compNode != null) {
                String name = compNode.getNodeName();
                if (name.equals("w:p")) {
                    text = getWpNodeText(compNode);
                } else if (name.equals("w:tbl")) {
                    text = getTblNodeText(compNode);
                }
            } else {
                // item() gives null past the end, so trailing non-text children end the walk with
                // null.
                return null;
            }
            // The cursor advances before the loop test, so it always points at the next unread
            // child.
            mLoadIndex++;

        } while (text == null);

        return text;
    }

    @Override
    public void close() {
        closeInputStream();
        // After this, open() must unzip again before any further reads.
        deleteDir(TEMP_PATH);
        mLoadIndex = 0;
    }

    @Override
    public int getMaxProgress() {
        if (mWPNodeCount == 0) {
            mWPNodeCount = 10;//最少返回10
        }
        return mWPNodeCount;
    }

    @Override
    public int getProgress() {
        return mLoadIndex;
    }

    /**
     * 解压需要导入的文件
     *
     * @return
     */
    private boolean unzipImportDoc() {
        File unzipTarget = null;

        String fileName = mImportFile.getName().toLowerCase();
        // The name is lowercased first, so "A.DOCX" also passes.
        if (!fileName.endsWith(".docx")) {
            Log.e(TAG, "[unzipImportDoc] mImportFile File is not word file");
            return false;
        }

        if (!mImportFile.exists()) {
            Log.e(TAG, "[unzipImportDoc] mImportFile File is not exist");
            return false;
        }

        unzipTarget = new File(TEMP_PATH);
        //删除可能存在的目标
        deleteDir(TEMP_PATH);

        if (!unzipTarget.exists() || !unzipTarget.isDirectory()) {
            unzipTarget.mkdirs();
        }
        if (ZipOption.unZip(mImportFile.getAbsolutePath(), TEMP_PATH, false)) {
            return true;
        }

        return false;
    }

    /**
     * 递归删除文件夹
     *
     * @param path
     * @return
     */
    private boolean deleteDir(String path) {
        File file = new File(path);
        // Returns false without deleting anything when the path is not a directory, including when
        // it does not exist. Contents are removed depth-first so the directory is empty when it is
        // deleted.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    Log.i("deleteDir", files[i].getAbsolutePath());
                    deleteDir(files[i].getAbsolutePath());
                } else {
                    Log.i("deleteDir", files[i].getAbsolutePath());
                    files[i].delete();
                }
            }
            file.delete();
            return true;
        }
        return false;
    }

    /**
     * 获取WP节点的文字
     *
     * @param wpNode
     * @return
     */
    private String getWpNodeText(Node wpNode) {
        if (wpNode.hasChildNodes()) {
            NodeList childList = wpNode.getChildNodes();
            int c = childList.getLength();
            StringBuilder text = new StringBuilder();

            for (int i = 0; i < c; i++) {
                Node r = childList.item(i);
                // Only w:r runs contribute text. Inside a run, w:t adds its text and w:br adds a
                // newline plus the break's own content; other children such as run properties are
                // ignored. For example, a run with w:t "a", w:br and w:t "b" gives "a\nb".
                if (r != null && r.getNodeName().equals("w:r")) {
                    NodeList wrList = r.getChildNodes();
                    int count = wrList.getLength();

                    for (int j = 0; j < count; j++) {
                        Node wr = wrList.item(j);
                        if (wr.getNodeName().equals("w:br")){
                            text.append("\n");
                            text.append(wr.getTextContent());
                        } else if (wr.getNodeName().equals("w:t")) {
                            text.append(wr.getTextContent());
                        }
                    }
                }
            }
            return  text.toString();

        }
        // An empty paragraph gives "" rather than null, so getNextText returns it instead of
        // skipping it.
        return "";
    }

    /**
     * 获取w:tbl节点的文字
     * @param tblNode
     * @return
     */
    private String getTblNodeText(Node tblNode) {
        StringBuilder text = new StringBuilder();

        // Walks rows, then cells, then paragraphs and nested tables in document order. Newlines in
        // each paragraph become spaces and a space follows each paragraph, so a row with cells "A"
        // and "B" gives "A B ". Nested tables are recursed into and appended in place, and an
        // empty table gives "".
        List<Node> wtrList = getChildList(tblNode, "w:tr");
        for (Node wtr : wtrList) {
            List<Node>  wtcList = getChildList(wtr, "w:tc");
            for (Node wtc : wtcList) {
                List<Node>  wpList = getChildList(wtc, "w:p", "w:tbl");

                for (Node node : wpList) {
                    if (node.getNodeName().equals("w:p")) {
                        String nodeText = getWpNodeText(node);
                        if (nodeText != null) {
                            text.append(nodeText.replace('\n', ' ') + " ");
                        }

                    } else if(node.getNodeName().equals("w:tbl")) {
                        text.append(getTblNodeText(node));
                    }
                }
            }
        }
        return text.toString();
    }

    /**
     * 获取节点list中指定名称的节点
     * @param node 父Node
     * @param nodeNames w:XX
     * @return
     */
    private List<Node> getChildList(Node node, String... nodeNames) {
        // A null or childless node gives an empty list.
        if (node == null || !node.hasChildNodes()) {
            return new ArrayList<Node>(0);
        }
        NodeList  nodeList = node.getChildNodes();
        List<Node> list = new ArrayList<Node>(nodeList.getLength());
        int c = nodeList.getLength();
        for (int i = 0; i < c; i++) {
            Node tempNode = nodeList.item(i);
            if (tempNode != null) {
                // A child matching any of the names is added once, and the original order is kept.
                for (String nodeName: nodeNames) {
                    if (tempNode.getNodeName().equals(nodeName)) {
                        list.add(tempNode);
                        break;
                    }
                }
            }
        }
        return list;
    }

    /**
     * Close errors are ignored. The field is set to null so that repeated calls do nothing.
     */
    private void closeInputStream() {
        if (mInputStream == null) {
            return;
        }
        try {
            mInputStream.close();
        } catch (IOException e) {
        }
        mInputStream = null;
    }
}
