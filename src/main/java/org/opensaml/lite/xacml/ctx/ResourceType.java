package org.opensaml.lite.xacml.ctx;

import java.io.Serializable;

/**
 * XACML context resource.
 */
public interface ResourceType extends Serializable {
}
