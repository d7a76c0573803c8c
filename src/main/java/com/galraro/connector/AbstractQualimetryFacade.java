package com.galraro.connector;

import com.galraro.app.UQResources;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Performs model audit an produces results in requested target format. 
 * Results are processed separately as an Abstract Syntax Tree (AST).
 * Implementing classes offer AST processing and interfaces, and entry points
 * to the model audit process. They are also responsible for target file or stream
 * creation and management.
 * 
 *
 */

public abstract class AbstractQualimetryFacade
{
	/**
	 * Logger for this class.
	 */
	private static Logger logger= Logger.getLogger(AbstractQualimetryFacade.class);

   /**
	* Time out limit when waiting to export information to xmp.
	*/
	public static final long TIME_OUT = 5000;
    
	
	/**
	 * List of objects to be informed when the audit/analysis engine generates
	 * new data (metrics for each unit, metric description ...) 
	 */
	private List dataListeners;

	/**
	 * Objects to be removed from the Data listeners 
	 * when the list is clear.
	 */	
	private List removeDataListenerFifo;

	/**
	 *	Listeners that have to be added once the ongoing loop is finished.
	 */
	private List addDataListenerQueue;

	/**
	 * List of listeners the application delegates to display messages (dialog boxes,
	 * status bar ...) 
	 */
	 private List messageListeners;

	/**
	 * Objects to be removed from the listener 
	 * when the messageListener is clear.
	 */	
	private List removeMsgListenerFifo;

	/**
	 * Listeners that have to be added once the ongoing Message loop is finished.
	 */
	private List addMsgListenerQueue;
	
   /**
	* whether the current analysis must be also send to UML Quality for auditing. 
	*/
	protected boolean auditMode;
	
	/**
	 * Flags indicating cyclic loop over messageListener
	 */
	protected boolean iteratingDataListeners = false;
	/**
	 * These flags are true while listeners are being called. Add or remove calls made from inside
	 * a callback are then queued rather than changing a Vector that is being iterated.
	 */
	protected boolean iteratingMessageListeners = false;
	protected boolean clearQuery = false;

	/**
	 * Creates a new AbstractQualimetryFacade instance.
	 */	
	public AbstractQualimetryFacade()
	{
		dataListeners= new Vector();
		removeDataListenerFifo= new Vector();
		addDataListenerQueue= new Vector();
		messageListeners= new Vector();
		removeMsgListenerFifo= new Vector();
		addMsgListenerQueue= new Vector();
	}
	
   /**
	*	Removes a Data listener. If listener is being informed
	* it is removed as soon as possible (after the cycle is
   * completed).
	* @param in
	*/
	public void removeDataListener (QualimetryDataListener in)
	{
		// During a data relay the removal is deferred until the loop ends. Otherwise it happens at
		// once.
		if (iteratingDataListeners)
		{
			removeDataListenerFifo.add(in);
		}
		else
		{
			dataListeners.remove(in);
		}
	}
	
   /**
	*	Adds a new Data listener.
	* @param in New Data listener.
	*/

	public void addDataListener (QualimetryDataListener in)
	{
		// Null is ignored. Duplicates are not checked, so a listener added twice is called twice.
		if (in != null)
		{
			if (iteratingDataListeners)
			{
				addDataListenerQueue.add(in);
			}
			else
			{
				dataListeners.add(in);
			}
		}
	}
   /**
	*	Adds a new Message listener.
	* @param in New Message Listener.
	*/
	public void addMessageListener (QualimetryMessageListener in)
	{
		if (in != null)
		{
			if (iteratingMessageListeners)
			{
				addMsgListenerQueue.add(in);
			}
			else
			{
				messageListeners.add(in);
			}
		}
	}
   /**
	* Exports the in project
	* @param in describing the indivisible export process to perform
	* @throws QualimetryConnectorException
	*/
	public abstract void export(Project in) throws QualimetryConnectorException;
	    
   /**
	* Perform model audit on the in project
	* @param in describing the indivisible audit process to perform
	* @throws QualimetryConnectorException
	*/
	public abstract void audit(Project in) throws QualimetryConnectorException;

    /**
     * Creates a new project, waiting up to TIME_OUT milliseconds for the
     * connector project lock to be released.
     * @return the new project
     * @throws QualimetryConnectorException
     */
	public synchronized Project getProject() throws QualimetryConnectorException 
	{
		// Waits in a loop while the shared connector project is locked and throws
		// ProjectCreationTimeoutException after TIME_OUT (5000 ms), leaving the holder's lock and
		// project alone.
		long au_start = System.currentTimeMillis();
		while(UQConnectorProjectManager.getInstance().isLocked())
		{
			if((System.currentTimeMillis() - au_start) > AbstractQualimetryFacade.TIME_OUT)
			{
				throw new ProjectCreationTimeoutException(AbstractQualimetryFacade.TIME_OUT);
			}
		}
		// Listeners registered before this call are dropped, so register listeners after
		// obtaining the project. The lock is held until the project is disposed.
		this.connectorReset();
		UQConnectorProjectManager.getInstance().setLocked(true);
		return new ProjectImplementation();
	}

	/**
	 * Removes a Message listener. If listener is being informed
	 * it is removed as soon as possible (after the cycle is
	 * completed).
	 * @param in Listener to remove from the Message listener list.
	 */

	public void removeMessageListener (QualimetryMessageListener in)
	{
		if (iteratingMessageListeners)
		{
			removeMsgListenerFifo.add(in);
		}
			else
		{
			messageListeners.remove(in);
		}
	}

	/**
	 * Propagates incoming Data notification to all the registered Data Listeners.
	 * @param in Data holding structure to be send to listeners.
	 */
	
	protected void dataRelay(QualimetryData in)
	{ 
		// Listeners are called, and queued changes applied, only in audit mode. Queued additions
		// are applied before queued removals, so a listener both added and removed during one loop
		// ends up removed.
		if (auditMode)
		{	
			iteratingDataListeners = true;
			Iterator iter = dataListeners.iterator();
			while (iter.hasNext())
			{
				((QualimetryDataListener)iter.next()).incomingData(in);
			}
			iteratingDataListeners = false;
			iter = addDataListenerQueue.iterator();
			while (iter.hasNext())
			{
				dataListeners.add(iter.next());
			}
			addDataListenerQueue.clear();			
			iter = addMsgListenerQueue.iterator();
			while (iter.hasNext())
			{
				messageListeners.add(iter.next());
			}
			addMsgListenerQueue.clear();					
			iter = removeDataListenerFifo.iterator();
			while (iter.hasNext())
			{
				dataListeners.remove(iter.next());
			}
			removeDataListenerFifo.clear();
			iter = removeMsgListenerFifo.iterator();
			while (iter.hasNext())
			{
				messageListeners.remove(iter.next());
			}
			removeMsgListenerFifo.clear();
		}
	}

	/**
	 * Verify that this facade have registered listeners
	 * correctly, and comply to the way they are given by
	 * implementations.
	 */	

	protected void verifyListeners() throws QualimetryConnectorException
	{
		StringBuffer buff= new StringBuffer("auditMode: ");
		buff.append(auditMode);
		logger.debug(buff);
		// Data listeners are required only in audit mode. At least one message listener is always
		// required.
		if ((auditMode) && (dataListeners.isEmpty()))
		{
			throw new QualimetryConnectorException("No QualimetryDataListener registered for "+getClass().getName());
		}
		if (messageListeners.isEmpty())
		{
			throw new QualimetryConnectorException("No QualimetryMessageListener registered for "+getClass().getName());
		}
	}


	/**
	 * Propagates incoming message info notification to all the registered Message
	 * Listeners.
	 * @param source Class of the object sending the info.
	 * @param info Message to display
	 * @param code Category offset if needed (for example message number 
	 * for test cases).
	 */
	protected void messageRelay(String source, String info, int code)
	{
		// Runs whatever the audit mode, then drains both the data and the message queues in the
		// same order as dataRelay.
		iteratingMessageListeners = true;
		Iterator iter = messageListeners.iterator();
		while (iter.hasNext())
		{
			((QualimetryMessageListener)iter.next()).connectorMessage (source,info,code);
		}

		iteratingMessageListeners = false;
		iter = addDataListenerQueue.iterator();
		while (iter.hasNext())
		{
			dataListeners.add(iter.next());
		}
		addDataListenerQueue.clear();			
		iter = addMsgListenerQueue.iterator();
		while (iter.hasNext())
		{
			messageListeners.add(iter.next());
		}
		addMsgListenerQueue.clear();					
		iter = removeDataListenerFifo.iterator();
		while (iter.hasNext())
		{
			dataListeners.remove(iter.next());
		}
		removeDataListenerFifo.clear();
		iter = removeMsgListenerFifo.iterator();
		while (iter.hasNext())
		{
			messageListeners.remove(iter.next());
		}
		removeMsgListenerFifo.clear();
	}
	/**
	 * Propagates incoming error notification to all the registered Message
	 * Listeners.
	 * @param source Class of the object sending the info.
	 * @param error Error to display
	 * @param code Category offset if needed (for example message number 
	 * for test cases).
	 */
	protected void errorRelay(String source, String error, int code)
	{
		// Same draining order as messageRelay. Only the callback called on each listener differs.
		iteratingMessageListeners = true;
		Iterator iter = messageListeners.iterator();
		while (iter.hasNext())
		{
			((QualimetryMessageListener)iter.next()).connectorError (source,error,code);
		}
		iteratingMessageListeners = false;
		iter = addDataListenerQueue.iterator();
		while (iter.hasNext())
		{
			dataListeners.add(iter.next());
		}
		addDataListenerQueue.clear();			
		iter = addMsgListenerQueue.iterator();
		while (iter.hasNext())
		{
			messageListeners.add(iter.next());
		}
		addMsgListenerQueue.clear();					
		iter = removeDataListenerFifo.iterator();
		while (iter.hasNext())
		{
			dataListeners.remove(iter.next());
		}
		removeDataListenerFifo.clear();
		iter = removeMsgListenerFifo.iterator();
		while (iter.hasNext())
		{
			messageListeners.remove(iter.next());
		}
		removeMsgListenerFifo.clear();
	}	
	
   /**
	* Reusing the same connector again needs to clear it 
	* from its listeners first.
	*/
	public void clearListeners()
{
		
	// if the original listener is already in a loop, clear will occurs 
	// after the loop is finished
		
		if (iteratingDataListeners||iteratingMessageListeners)
		{
			// Inside a loop the current listeners stay until it ends, so they still get the rest
			// of the current notification. Listeners queued for addition are not in these lists
			// and survive.
			removeDataListenerFifo.addAll(dataListeners);
			removeMsgListenerFifo.addAll(messageListeners);
		}
		else
		{
			messageListeners.clear();
			dataListeners.clear();			
		}
	}

	/**
	 * Verifies the UML quality license is still valid, if not throws an exception.
	 * @throws LicenceException
	 */
	protected static void verifyLicence() throws LicenceException
	{
		// Static, so it can be checked before any facade state exists.
		if (!UQResources.isValidEdition())
		{
			logger.fatal("UML Quality license not valid, facade activation is not possible");
			throw new LicenceException();
		}
	}
	
	/**
	 * Clears listeners, then releases the shared lock and project held by
	 * UQConnectorProjectManager.
	 */
	private void connectorReset()
	{
		this.clearListeners();
		UQConnectorProjectManager.getInstance().reset();
	}
}
