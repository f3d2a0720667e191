/*
 * Runs the owning LocationThread's settings-based city lookup on a separate thread, alongside
 * provider registration.
 */
package unnamed;

class GeocodeThread extends Thread {
    final LocationThread owner;

    GeocodeThread(LocationThread locationThread) {
        super();
        this.owner =  locationThread;
    }

    @Override
    public void run() {
        this.owner.locator.locateCity(this.owner.cityDb, this.owner.callback);
    }
}
