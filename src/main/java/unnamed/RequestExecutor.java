/*
 * Process-wide singleton that hands requests to worker threads and decodes their responses. The
 * first enqueue lazily starts two pools of three WorkerThreads, one reading the normal queue and
 * one reading the priority queue. Request types 1 and 3 are appended to the priority queue in FIFO
 * order, and every other type is inserted at the head of the normal queue, so the newest normal
 * request is taken first. Each insert notifies the queue's monitor. parseResponse turns raw bytes
 * into ResponseData: types 6 and 7 are wrapped as plain text, and the rest go through
 * ResponseParser.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class RequestExecutor implements RequestDispatcher
{
    private static RequestDispatcher instance = new RequestExecutor();

    private Vector<Request> normalQueue = new Vector<Request>();
    private Vector<Request> priorityQueue = new Vector<Request>();
    private Vector<Request> delayedQueue = new Vector<Request>();
    private Vector<Request> pendingQueue = new Vector<Request>();
    private Vector<Request> completedQueue = new Vector<Request>();

    private WorkerThread[] workers = null;
    private WorkerThread[] priorityWorkers = null;

    private RequestExecutor()
    {
        // Turns on persistent HTTP connections for HttpURLConnection across the whole process, so
        // repeated requests can reuse sockets.
        System.setProperty("http.keepAlive", "true");
    }

    public static RequestDispatcher getInstance()
    {
        return instance;
    }

    private void startWorkers()
    {
        // The null checks run under the lock taken in enqueue, so concurrent first calls create
        // each pool only once.
        if (workers == null)
        {
            workers = new WorkerThread[3];
            for (int i = 0; i < workers.length; i++)
            {
                workers[i] = new WorkerThread(normalQueue);
                workers[i].start();
            }
        }

        if (priorityWorkers == null)
        {
            priorityWorkers = new WorkerThread[3];
            for (int i = 0; i < priorityWorkers.length; i++)
            {
                priorityWorkers[i] = new WorkerThread(priorityQueue);
                // Priority workers run at normal thread priority. Their precedence comes from
                // having their own queue and pool, not from a higher OS priority.
                priorityWorkers[i].setPriority(WorkerThread.NORM_PRIORITY);
                priorityWorkers[i].start();
            }
        }
    }

    /**
     * Add a request to the execution queue
     */
    @Override
    public void enqueue(final Request request)
    {
        synchronized (this)
        {
            startWorkers();
        }
        // Priority requests keep arrival order by being appended at the tail.
        if (1 == request.getType()
                || 3 == request.getType())
        {
            synchronized (priorityQueue)
            {
                priorityQueue.addElement(request);
                priorityQueue.notify();
            }
        }
        else
        {
            synchronized (normalQueue)
            {
                // insert last request at head, LIFO behavior
                normalQueue.insertElementAt(request, 0);
                normalQueue.notify();
            }
        }
    }

    static ResponseData parseResponse(byte[] byArry, Request request)
    {
        ResponseData reData = null;

        // A null byte array returns null without looking at the request.
        if (null != byArry)
        {
            String str;
            try
            {
                // The pattern "\\r" is the two characters backslash and r, so literal "\r" escape
                // sequences are removed from the text, not carriage-return characters.
                str = new String(byArry, "UTF-8").replace("\\r", "");

                if (6 == request.getType()
                        || 7 == request.getType())
                {
                    // Types 6 and 7 bypass the parser and return the decoded text under the
                    // "message" key.
                    ResponseMap rawObj = new ResponseMap();
                    rawObj.put("message", str);
                    reData = rawObj;
                }
                else
                {
                    reData = ResponseParser.parse(str);
                }
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }

        return reData;
    }
}
