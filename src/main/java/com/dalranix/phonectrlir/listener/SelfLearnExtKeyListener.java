/*
 * Two callbacks that each receive a self-learned key entity, one to study it and one to send it.
 */
package com.dalranix.phonectrlir.listener;

import com.dalranix.phonectrlir.entity.SelfLearnKeyEntity;

public interface SelfLearnExtKeyListener {

	public void onSelfLearnExtKeyStudy(SelfLearnKeyEntity selfEntity);
	
	public void onSelfLearnExtKeySend(SelfLearnKeyEntity selfEntity);
}
