/*
 * Loads wstk_bridge.xml from the class path and applies it to a WSTKBridgeAdapter: first the read
 * and write chunk sizes from the config element, then one Bridge for each bridge element that has
 * a java impl. The parser is set to leave external entities unresolved and XInclude off.
 */
package com.bo.wstk.bridge;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLConfigLoader {
    private static final String CONFIG_TAG = "config";
    private static final String READ_CHUNK_SIZE_TAG = "read_chunk_size";
    private static final String WRITE_CHUNK_SIZE_TAG = "write_chunk_size";
    private static final String BRIDGES_TAG = "bridges";
    private static final String BRIDGE_TAG = "bridge";
    private static final String IMPL_TAG = "impl";
    private static final String BRIDGE_NAME_TAG = "name";
    private static final String IMPL_TYPE_TAG = "type";
    private static final String IMPL_CLASS_TAG = "class";
    private static final String IMPL_TYPE_JAVA = "java";
    private static final String IMPL_TYPE_COM = "COM";
    
    /**
     * Only the first config and first bridges elements found anywhere under the root are used. A
     * missing resource makes parse fail, and a missing bridges element makes processBridgeNodes
     * throw NullPointerException.
     */
    public void load(WSTKBridgeAdapter adapter) throws Exception {
        ClassLoader cl = getClass().getClassLoader();
        InputStream is = cl.getResourceAsStream("wstk_bridge.xml");
        
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // do not resolve external entities
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbFactory.setXIncludeAware(false);
        dbFactory.setExpandEntityReferences(false);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.parse(is);
        
        Element root = doc.getDocumentElement();
        Element configNode = (Element)root.getElementsByTagName(CONFIG_TAG).item(0);
        
        processConfigNode(configNode, adapter);
        
        Element bridgesNode = (Element)root.getElementsByTagName(BRIDGES_TAG).item(0);
        processBridgeNodes(bridgesNode, adapter);        
    }
    
    /**
     * Each chunk size is tried on its own, and any failure is swallowed so the adapter keeps its
     * current value. An absent attribute gives an empty string and a NumberFormatException, and a
     * missing config element gives a NullPointerException; both are caught.
     */
    private void processConfigNode(Element configNode, WSTKBridgeAdapter adapter) {
        try {
            adapter.setReadChunkSize(Integer.parseInt(configNode.getAttribute(READ_CHUNK_SIZE_TAG)));
        } catch (Throwable t) {}
        try {
            adapter.setWriteChunkSize(Integer.parseInt(configNode.getAttribute(WRITE_CHUNK_SIZE_TAG)));
        } catch (Throwable t) {}
    }
    
    /**
     * getElementsByTagName searches at any depth, so nested bridge or impl elements are matched as
     * well. A bridge with no impl of type "java", such as one with only "COM", is never added.
     */
    private void processBridgeNodes(Element bridgesNode, WSTKBridgeAdapter adapter) {
        NodeList bridges = bridgesNode.getElementsByTagName(BRIDGE_TAG);
        
        for(int i = 0; i < bridges.getLength(); i++) {
            Bridge b = new Bridge();
            
            Element element = (Element)bridges.item(i);
            b.setName(element.getAttribute(BRIDGE_NAME_TAG));
            NodeList impls = element.getElementsByTagName(IMPL_TAG);
            
            for(int j = 0; j < impls.getLength(); j++) {
                Element impl = (Element)impls.item(j);
                String implType = impl.getAttribute(IMPL_TYPE_TAG);
                // getAttribute returns an empty string when the attribute is absent, so such an
                // impl simply fails the comparison.
                if(implType != null && implType.equals(IMPL_TYPE_JAVA)) {
                    b.setClassName(impl.getAttribute(IMPL_CLASS_TAG));
                    adapter.addBridge(b);
                    // Stopping at the first java impl adds each bridge at most once, using that
                    // impl's class.
                    break;
                }
            }
        }        
    }
}
