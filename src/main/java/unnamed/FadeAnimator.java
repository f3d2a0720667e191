package unnamed;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Класс анимации прозрачности
 */
public class FadeAnimator {

    /**
     * Reposts itself each frame until the duration has passed.
     */
    Runnable tickRunnable = new FadeTicker(this); // Вызываемый объект для анимации

    boolean running; // Запущена ли анимация в настоящий момент
    boolean targetState; // Желаемое состояние прозрачности, true означает полную непрозрачность
    long startTime; // Время начала анимации
    float currentValue; // Текущий процент прозрачности, от 0f да 1f
    FadeListener listener; // Обработчик событий для получения уведомлений об изменениях процента анимации прозрачности
    Handler handler; // Используется для планирования {@link #tickRunnable} и выполнения анимации
    int duration; // Продолжительность анимации, в "миллисекундах"
    int frameInterval; // Интервал кадров анимации
    boolean cancelled; // Отменена ли анимация


    /**
     * Создаётся анимация с частотой 30 кадров в секунду
     */
    public FadeAnimator(boolean isFullAlpha, int duration, FadeListener listener) {
        this(isFullAlpha, duration, listener, 30.0f);
    }

    /**
     * Создаётся анимация с заданным интервалом fps
     */
    public FadeAnimator(boolean isFullAlpha, int duration, FadeListener listener, float fps) {
        this.currentValue = isFullAlpha ? 1 : 0;

        this.targetState = isFullAlpha;
        this.duration = duration;
        this.listener = listener;
        this.handler = new Handler();

        // Интервал между кадрами в мс; fps вне диапазона 30..1000 заменяется на 30
        this.frameInterval = (int)(1000 / ((fps < 30.0f || fps > 1000.0f) ? 30.0f : fps));
    }

    /**
     * Анимируется переход к заданному состоянию прозрачности
     */
    public void animateTo(boolean state) {
        animateToAt(state, SystemClock.uptimeMillis());
    }

    /**
     * Анимируется переход к заданному состоянию прозрачности в указанное время
     *
     * @param state состояние
     * @param atTime время с которого анимация будет проиграна
     */
    public void animateToAt(boolean state, long atTime) {
        if (state != this.targetState) {
            if (this.running) {
                // Анимация уже запущена, разворачиваем её от текущего момента
                long now = SystemClock.uptimeMillis();
                // Mirrors the elapsed time so the reverse starts from the current value; with
                // duration 300 and 100 ms elapsed, start = now-200.
                this.startTime = now + (now - this.startTime) - this.duration;
            } else {
                // Запустим новую анимацию
                this.startTime = atTime;
                this.running = true;
                this.cancelled = false;
                // A new run starts only from idle; a reversal keeps the scheduled tick.
                listener.onStart();

                // Первый кадр через frameInterval
                long runTime = SystemClock.uptimeMillis() + frameInterval;
                handler.postAtTime(tickRunnable, runTime);
            }
            this.targetState = state;
        }
    }

    /**
     * Обрабатывается отмена анимации
     */
    public void cancel() {
        // Sets a flag as well, since a tick already running still checks it.
        cancelled = true;
        handler.removeCallbacks(tickRunnable);

        listener.onCancel();

        // cancelled is reset when a later animation starts from idle.
        this.running = false;
    }
}
